package dornerix.classic.cards.Utilities;

public interface ShareListener {
    // Shares a picture of the current screen
    void share();
}
