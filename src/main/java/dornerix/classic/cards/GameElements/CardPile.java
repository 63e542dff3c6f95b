/*
 * Ordered card list used for hands and piles, with the top at the end of the list: drawTop and
 * peekTop read the last element, and addCard appends. createDeck builds a full shuffled deck from
 * the Card enums, and sortCards orders a hand by color and then number. Every addCard plays the
 * click sound through the shared GameResources.
 */
package dornerix.classic.cards.GameElements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import dornerix.classic.cards.GameHelpers.GameResources;

public class CardPile {

    private GameResources resources;
    private ArrayList<Card> cards;

    /**
     * The list is kept as given, not copied, so the caller and this pile see each other's changes.
     */
    public CardPile(ArrayList<Card> cards, GameResources resources) {
        this.resources = resources;
        this.cards = cards;
    }

    public CardPile( GameResources resources) {
        this.resources = resources;
        this.cards = new ArrayList<>();
    }
    /**
     * For every non-WILD color the deck gets one ZERO, no COLOR_CHANGE or PLUS_FOUR, and two of
     * each other number. WILD gets four COLOR_CHANGE and four PLUS_FOUR. The total size depends on
     * how many values the two enums have.
     */
    public static ArrayList<Card> createDeck( GameResources assets){
        ArrayList<Card> deck = new ArrayList<>();
        for(Card.CardColor color: Card.CardColor.values()){
            if(color != Card.CardColor.WILD) {
                for(Card.Number number: Card.Number.values()){
                    if(number == Card.Number.ZERO){
                        deck.add(new Card(color, number,assets));
                    }
                    else if(number == Card.Number.COLOR_CHANGE || number == Card.Number.PLUS_FOUR){
                        continue;
                    }else{
                        deck.add(new Card(color, number,assets));
                        deck.add(new Card(color, number,assets));
                    }
                }
            }
            else{
                deck.add(new Card(color, Card.Number.COLOR_CHANGE,assets));
                deck.add(new Card(color, Card.Number.COLOR_CHANGE,assets));
                deck.add(new Card(color, Card.Number.COLOR_CHANGE,assets));
                deck.add(new Card(color, Card.Number.COLOR_CHANGE,assets));
                deck.add(new Card(color, Card.Number.PLUS_FOUR,assets));
                deck.add(new Card(color, Card.Number.PLUS_FOUR,assets));
                deck.add(new Card(color, Card.Number.PLUS_FOUR,assets));
                deck.add(new Card(color, Card.Number.PLUS_FOUR,assets));
            }
        }
        Collections.shuffle(deck);
        return deck;
    }

    public Card getCard(int index){
        // An out-of-range index, including any index on an empty pile, yields null instead of
        // throwing.
        return index>= 0 && index < cards.size()?cards.get(index): null;
    }

    public void shuffle() {
        Collections.shuffle(cards);
    }

    boolean contains(Card card) {
        return cards.contains(card);
    }

    /**
     * Removes card from the pile and returns it
     *
     * @return Card
     */
    public Card drawTop() {
        // Null on an empty pile; otherwise removes the last element by position, which is the same
        // card peekTop returned.
        Card card = peekTop();
        if (card == null)
            return null;
        else
            cards.remove(cards.size() - 1);
        return card;
    }
    /**
     * Removes card from the pile and returns it
     *
     * @return Card
     */
    public Card removeAt(int index) {
        // Unlike getCard, a bad index here throws IndexOutOfBoundsException from the list.
        Card card = cards.get(index);
        cards.remove(index);
        return card;
    }

    /**
     * Adds card to pile
     */
    public void addCard(Card card) {
        resources.soundManager.playSound(GameResources.clickSound);
        cards.add(card);
    }

    /**
     * Looks at the top card in the pile
     *
     * @return Card or null
     */
    public Card peekTop() {
        return cards.size() == 0 ? null : cards.get(cards.size() - 1);
    }

    /**
     * Removes card from pile
     */
    void removeCard(Card card) {
        // indexOf matches by equals and only the first match is removed; a card not in the pile is
        // ignored.
        int index = cards.indexOf(card);
        if (index >= 0) {
            cards.remove(index);
        }
    }

    public boolean isEmpty(){
        return cards.size() == 0;
    }

    void sortCards() {
        Collections.sort(this.cards, new Comparator<Card>() {
            public int compare(Card o1, Card o2) {
                return compareCards(o1, o2);
            }

            int compareCards(Card o1, Card o2) {
                // Color ordinal decides first and number ordinal second: a card of color ordinal 0
                // comes before any card of ordinal 1, and within one color number ordinal 2
                // precedes 5. Enum ordinals are small, so the subtraction cannot overflow.
                return o1.color.ordinal() == o2.color.ordinal() ? o1.number.ordinal() - o2.number.ordinal() : o1.color.ordinal() - o2.color.ordinal();
            }
        });
    }

    public int size(){
        return cards.size();
    }
}
