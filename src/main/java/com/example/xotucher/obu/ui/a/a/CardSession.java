/*
 * Mutable record of the box's replies, kept in the session ReaderManager hands out. After a
 * successful INIT, BluetoothCommands.buildCommand fills the card id, balance, terminal number,
 * both serial numbers, random number and mac1; after a successful credit, writeCard replaces the
 * balance. Every command sets errorMsg to the box's last answer field on failure and clears it to
 * null on OK. A failed command leaves the other fields as the last success set them.
 */
package com.example.xotucher.obu.ui.a.a;

/** What the box answered at the last load initialisation or credit; balance in fen. */
public class CardSession {
    private String cardId;
    private int balance;
    private String terminalNo;
    private String onlineSerialNo;
    private String offlineSerialNo;
    private String randomNo;
    private String mac1;
    private String errorMsg;

    public String getCardId() { return cardId; }
    public void setCardId(String cardId) { this.cardId = cardId; }
    /**
     * For example, 12345 fen is 123.45 yuan.
     */
    public int getBalance() { return balance; }
    public void setBalance(int balance) { this.balance = balance; }
    public String getTerminalNo() { return terminalNo; }
    public void setTerminalNo(String terminalNo) { this.terminalNo = terminalNo; }
    public String getOnlineSerialNo() { return onlineSerialNo; }
    public void setOnlineSerialNo(String onlineSerialNo) { this.onlineSerialNo = onlineSerialNo; }
    public String getOfflineSerialNo() { return offlineSerialNo; }
    public void setOfflineSerialNo(String offlineSerialNo) { this.offlineSerialNo = offlineSerialNo; }
    public String getRandomNo() { return randomNo; }
    public void setRandomNo(String randomNo) { this.randomNo = randomNo; }
    public String getMac1() { return mac1; }
    public void setMac1(String mac1) { this.mac1 = mac1; }
    public String getErrorMsg() { return errorMsg; }
    public void setErrorMsg(String errorMsg) { this.errorMsg = errorMsg; }

    @Override
    public String toString() {
        return "CardSession{cardId=" + cardId + ", balance=" + balance + ", terminalNo=" + terminalNo
                + ", onlineSerialNo=" + onlineSerialNo + ", offlineSerialNo=" + offlineSerialNo
                + ", randomNo=" + randomNo + ", mac1=" + mac1 + ", errorMsg=" + errorMsg + "}";
    }
}
