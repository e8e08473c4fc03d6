/*
 * Mutable snapshot of the user's session and card: token and login flag, phone, card id, owner,
 * balance, car number and a first-use flag, each with a plain getter and setter. A new instance
 * starts logged out and not first use, with balance 0 and every string null. No setter checks its
 * input, so any value, null included, is stored as given. toString prints every field, the token
 * included.
 */
package com.example.xotucher.obu.molde;

public class UserInformation {
    private String token;
    private boolean login;
    private String phone;
    private String cardId;
    private String owner;
    private int balance;
    private String carNum;
    private boolean firstUse;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public String getCarNum() {
        return carNum;
    }

    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }

    public boolean isFirstUse() {
        return firstUse;
    }

    public void setFirstUse(boolean firstUse) {
        this.firstUse = firstUse;
    }

    @Override
    public String toString() {
        return "UserInformation{token=" + token + ", login=" + login + ", phone=" + phone + ", cardId=" + cardId + ", owner=" + owner + ", balance=" + balance + ", carNum=" + carNum + ", firstUse=" + firstUse + "}";
    }
}
