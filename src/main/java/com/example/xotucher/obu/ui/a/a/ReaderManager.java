package com.example.xotucher.obu.ui.a.a;

import android.content.Context;

import com.example.xotucher.obu.tools.BluetoothCommands;

/** Finds the OBU box and keeps what was last read from its card. */
public class ReaderManager {
    private static ReaderManager instance;
    private final CardHolder cardHolder = new CardHolder();
    private final CardSession cardSession = new CardSession();

    private ReaderManager() {
    }

    /** One shared manager; the context is not needed by the simulated box. */
    public static synchronized ReaderManager getInstance(Context context) {
        if (instance == null) {
            instance = new ReaderManager();
        }
        return instance;
    }

    /** 7 when the box is found, 8 when not. */
    public int startScan() {
        return BluetoothCommands.boxFound() ? 7 : 8;
    }

    public CardHolder getCardHolder() {
        return cardHolder;
    }

    public CardSession getCardSession() {
        return cardSession;
    }

    /** Holds the card last read (null before a read). */
    public static class CardHolder {
        private volatile Card card;

        public Card getCard() { return card; }
        public void setCard(Card card) { this.card = card; }
    }

    /** The card's holder data; balance in fen. */
    public static class Card {
        private final String cardId, owner, carNum;
        private final int balance;

        public Card(String cardId, String owner, int balance, String carNum) {
            this.cardId = cardId;
            this.owner = owner;
            this.balance = balance;
            this.carNum = carNum;
        }

        public String getCardId() { return cardId; }
        public String getOwner() { return owner; }
        public int getBalance() { return balance; }
        public String getCarNum() { return carNum; }
    }
}
