/*
 * Computer-controlled player. onTurn schedules playTurn 2 to 5 s later. playTurn plays the first
 * matching card, or draws one and tries it, and reports each step to the CardRules listeners. A
 * refused play or color choice leaves playPending or colorPending set, and onResume reschedules
 * that action after 1 to 2 s. onStateChanged schedules Uno claims against other players left with
 * one card, and each play schedules its own Uno call.
 */
package dornerix.classic.cards.GameElements;

import com.badlogic.gdx.Gdx;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import dornerix.classic.cards.GameHelpers.GameResources;
import dornerix.classic.cards.Utilities.CardRules;
import dornerix.classic.cards.Utilities.GameSnapshot;

/**
 * Computer opponent. Every action is delayed by a random number of seconds, and boolean flags
 * track which actions are still pending.
 */
public class ComputerPlayer extends Player {

    private static String[] dragonNames = {"Drogon", "Rhaegar", "Viserion", "Balerion", "Meraxes", "Vhagar", "Sunfyre", "Nymeria"};
    /**
     * playPending stays true from onTurn until a listener accepts; canAct is false while a play is
     * scheduled. colorPending and colorSelectable pair the same way for the color choice.
     */
    private boolean playPending = false;
    private boolean canAct = true;

    private boolean colorPending = false;
    private boolean colorSelectable = true;

    private GameSnapshot state;
    /**
     * One timer thread for every computer player. When its delay ends, each action is handed to
     * the render thread, where the rules, the other players and the user's touches run.
     */
    private static final ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(1) {
        @Override
        public ScheduledFuture<?> schedule(final Runnable action, long delay, TimeUnit unit) {
            return super.schedule(new Runnable() {
                @Override
                public void run() {
                    Gdx.app.postRunnable(action);
                }
            }, delay, unit);
        }
    };

    public ComputerPlayer( GameResources assets) {

        // Math.random is below 1, so the index runs from 0 to length minus 1; two computer players
        // can get the same name.
        super(dragonNames[(int)(Math.random()*dragonNames.length)], assets);
        avatarTexture = assets.assetManager.get(GameResources.avatars.get((int)(Math.random()*GameResources.avatars.size())));
        iconTexture = assets.assetManager.get(GameResources.claimUnoIcon);
    }

    private int randomBetween(int min, int max){
        // Both ends are inclusive: randomBetween(2, 5) is 2 plus (int)(r * 4), giving 2, 3, 4 or
        // 5.
        return min + (int)(Math.random()* (max+1-min));
    }

    private void claimUno(Player player) {
        for(CardRules listener: listeners){
            Gdx.app.debug("Player claimed Uno",name+" to player:"+player.name);
            listener.claimUno(this,player);
        }
    }
    private void playTurn(){
        Card card = findPlayableCard();
        if(card != null){
            for(CardRules listener: listeners) {
                Gdx.app.debug("Played Card CompPlayer", name+" Color:"+card.color.toString()+", Number: "+card.number.toString());
                // With several listeners, only the last listener's answer is kept in playPending.
                playPending = !listener.playCard(this, card);
            }
            // Scheduled whatever the listeners answered; the task checks canSayUno when it runs.
            scheduleUnoCall();
        }else{
            for (CardRules listener : listeners) {
                listener.drawCard(this);
                // After drawing, the drawn card is tried; if it can't be played the turn is passed
                // through endTurnAfterDraw.
                if(!listener.playCard(this,getLastCard())){
                    Gdx.app.debug("Pass by CompPlayer", name);
                    playPending = !listener.endTurnAfterDraw(this);
                }else{
                    scheduleUnoCall();
                }
            }
        }
    }

    private Card findPlayableCard(){
        Card card = null;
        // onCardAdded keeps the hand sorted, so this picks the first fit in color and number
        // order. It expects the discard pile to have a top card. A null result sends playTurn to
        // the draw branch.
        for (int i = 0; i < hand.size(); i++) {
            card = getCard(i);
            // A wild top card also accepts cards of the chosen color
            if(state.discardPile.peekTop().color == Card.CardColor.WILD
                    && (card.color == state.color || card.color == Card.CardColor.WILD || state.color == Card.CardColor.WILD)
                    || state.discardPile.peekTop().matches(card)){
                break;
            }
            card = null;
        }
        return card;
    }

    private void chooseColor() {

        // Counts cards by color ordinal and skips ordinals of 4 and up. The branches below treat
        // ordinals 0 to 3 as RED, GREEN, BLUE and YELLOW.
        int[] colors = {0, 0, 0, 0};
        Card.CardColor color;
        for (int i = 0; i < cardCount(); i++) {
            int value = getCard(i).color.ordinal();
            if (value < 4)
                colors[value]++;
            Gdx.app.debug("CardPreset_ColorSelect by CompPlayer", " Color:" + getCard(i).color.toString() + ", Number: " + getCard(i).number.toString() + ", 0 count =" + colors[0] + ", 1 count =" + colors[1] + ", 2 count =" + colors[2] + ", 3 count =" + colors[3]);
        }
        // Strict comparisons send ties to the later color: counts {2, 2, 0, 1} fail the RED test
        // and pick GREEN, and all zeros give YELLOW.
        if (colors[0] > colors[1] && colors[0] > colors[2] && colors[0] > colors[3]) {
            color = Card.CardColor.RED;
        } else if (colors[1] > colors[2] && colors[1] > colors[3]) {
            color = Card.CardColor.GREEN;
        } else if (colors[2] > colors[3]) {
            color = Card.CardColor.BLUE;
        } else {
            color = Card.CardColor.YELLOW;
        }
        Gdx.app.debug("ColorSelected by CompPlayer", name + " : " + color.toString());
        for (CardRules listener : listeners) {
            // A refused choice keeps colorPending set, so onResume schedules another choice.
            colorPending = !listener.declareColor(this, color);
        }
    }

    private void scheduleUnoCall() {
        // Uses a delay of 0 to 3 s. The hand is checked again when the task runs, so the call is
        // skipped if the count has changed.
        scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                if (canSayUno()) {
                    for (CardRules listener : listeners) {
                        Gdx.app.debug("Player said Uno", name);
                        listener.sayUno(ComputerPlayer.this);
                    }
                }
            }
        },randomBetween(0,3) , TimeUnit.SECONDS);
    }

    @Override
    public void onChooseColor() {
        // Clearing colorSelectable stops onResume from queueing a second choice while this one
        // waits.
        colorPending = true;
        colorSelectable = false;
        scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                chooseColor();
                colorSelectable = true;
            }
        }, randomBetween(2,5), TimeUnit.SECONDS);
    }

    @Override
    public void onTurn(GameSnapshot state) {

        this.state = state;
        playPending = true;
        // canAct stays false until the scheduled play has run, so onResume cannot queue a second
        // play meanwhile.
        canAct = false;
        scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                playTurn();
                canAct = true;
            }
        }, randomBetween(2,5), TimeUnit.SECONDS);
        super.onTurn(state);
    }

    @Override
    public void onResume() {
        // Retries only when an action is still pending and none is already scheduled.
        if(playPending && canAct) {
            canAct = false;
            scheduler.schedule(new Runnable() {
                @Override
                public void run() {
                    playTurn();
                    canAct = true;
                }
            },randomBetween(1, 2), TimeUnit.SECONDS);
        }
        if(colorPending && colorSelectable) {
            colorSelectable = false;
            scheduler.schedule(new Runnable() {
                @Override
                public void run() {
                    chooseColor();
                    colorSelectable = true;
                }
            },randomBetween(1, 2), TimeUnit.SECONDS);
        }

    }

    @Override
    public void onStateChanged(GameSnapshot state) {
        this.state = state;
        for(Player player : state.players) {
            // canSayUno is checked when the claim is scheduled, not 2 to 8 s later when claimUno
            // runs. Each state change can schedule another claim for the same player.
            if (player != this && player.cardCount() == 1){
                if(player.canSayUno()){
                    scheduler.schedule(new Runnable() {
                        @Override
                        public void run() {
                            claimUno(player);
                        }
                    },randomBetween(2,8), TimeUnit.SECONDS);
                }
            }
        }

    }

}
