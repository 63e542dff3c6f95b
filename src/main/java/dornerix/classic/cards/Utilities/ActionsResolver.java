package dornerix.classic.cards.Utilities;

/**
 * The game's door to the platform: ads, sharing, and the online game service.
 */
public interface ActionsResolver {

    AdsListener getAdsListener();

    ShareListener getShareListener();

    boolean isSignedIn();

    void signIn();

    // Opens the select-players screen for a game with friends
    void createNewGame();

    // Opens the invitation inbox
    void acceptGameRequest();

    // The user's id in the game service, shown to friends
    String getPlayerId();

    // Creates an auto-matched room for the given number of other players
    void startQuickGame(int otherPlayers);

    // Leaves the current room
    void leaveRoom();

    // Accepts the invitation that was last received
    void acceptInvitation();

    // Closes the waiting room so that the game starts
    void closeWaitingRoom();

    // Opens this app's store page
    void openStorePage();

    void sendMessage(String participantId, byte[] bytes);
}
