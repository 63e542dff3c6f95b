/*
 * Holds one message's fields as plain public values. Every constructor chains down to the
 * one-argument form, so each sets messageId and fills only what its arguments give. Colour and
 * number stay -1 and both ids stay null unless given.
 */
package dornerix.classic.cards.Utilities;

import dornerix.classic.cards.GameElements.Card;

/**
 * A message between devices. Colour and number travel as ordinals, -1 when the message has none.
 */
public class NetworkMessage {
    public int messageId;
    public int cardColor = -1;
    public int cardNumber = -1;
    public String participantId;
    public String otherParticipantId;
    /**
     * Stays 0 for every constructor without a card, and for the card constructor that takes no
     * sequence.
     */
    public int sequence;

    public NetworkMessage(int messageId) {
        this.messageId = messageId;
    }

    public NetworkMessage(int messageId, String participantId) {
        this(messageId);
        this.participantId = participantId;
    }

    public NetworkMessage(int messageId, Card.CardColor color) {
        this(messageId);
        this.cardColor = color.ordinal();
    }

    /**
     * The card must not be null. Its enums become ordinals, so GREEN/PLUS_TWO travels as colour 1
     * and number 12.
     */
    public NetworkMessage(int messageId, Card card, int sequence) {
        this(messageId);
        this.cardColor = card.color.ordinal();
        this.cardNumber = card.number.ordinal();
        this.sequence = sequence;
    }

    public NetworkMessage(int messageId, Card card, String participantId, int sequence) {
        this(messageId, card, sequence);
        this.participantId = participantId;
    }

    /**
     * Passes sequence 0, the same value the constructors without a card leave.
     */
    public NetworkMessage(int messageId, Card card, String participantId) {
        this(messageId, card, participantId, 0);
    }

    public NetworkMessage(int messageId, String participantId, Card.CardColor color) {
        this(messageId, color);
        this.participantId = participantId;
    }

    public NetworkMessage(int messageId, String participantId, String otherParticipantId) {
        this(messageId, participantId);
        this.otherParticipantId = otherParticipantId;
    }
}
