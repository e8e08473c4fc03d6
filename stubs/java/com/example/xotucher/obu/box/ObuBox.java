package com.example.xotucher.obu.box;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * A plain simulated OBU box and its card, a stand-in for the real Bluetooth device (which can't be
 * had here). It answers one text command at a time with "OK|fields..." or "ERR|reason". A credit
 * is accepted only for the amount of the last load initialisation and when its mac2 matches the
 * one computed per the shared contract.
 */
public final class ObuBox {
    private static final String KEY = "OBU-STANDIN-KEY";
    private static final String CARD_ID = "1401230000000001", OWNER = "张三", CAR_NUM = "京A12345";
    private static final String TERMINAL_NO = "010000000001";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static int balance = 1000; // fen
    private static int onlineSerial, offlineSerial;
    private static String randomNo; // of the last load initialisation, null before one
    private static int initFen; // the amount of the last load initialisation
    private static boolean connected;

    /** The card's balance in fen. */
    public static synchronized int balance() {
        return balance;
    }

    /** CONNECT, RECORDS, HOLDER, INIT|amountFen, CREDIT|date+time+mac2|amountYuan. */
    public static synchronized String send(String command) {
        String[] c = command.split("\\|");
        if (c[0].equals("CONNECT")) {
            connected = true;
            return "OK";
        }
        if (!connected) {
            return "ERR|未连接";
        }
        switch (c[0]) {
            case "RECORDS":
                return "OK";
            case "HOLDER":
                return "OK|" + CARD_ID + "|" + OWNER + "|" + CAR_NUM + "|" + balance;
            case "INIT":
                return init(Integer.parseInt(c[1]));
            case "CREDIT":
                return credit(c[1], c[2]);
            default:
                return "ERR|未知指令";
        }
    }

    // Load initialisation: a fresh random number and mac1 for the amount.
    private static String init(int amountFen) {
        randomNo = String.format("%08X", RANDOM.nextInt());
        initFen = amountFen;
        String online = serial(onlineSerial);
        String mac1 = hmac(CARD_ID + "|" + amountFen + "|" + balance + "|" + online + "|" + randomNo + "|" + TERMINAL_NO);
        return String.join("|", "OK", CARD_ID, String.valueOf(balance), TERMINAL_NO, online,
                serial(offlineSerial), randomNo, mac1);
    }

    private static String credit(String tail, String amountYuan) {
        if (randomNo == null) {
            return "ERR|未做圈存初始化";
        }
        int fen;
        try {
            fen = new BigDecimal(amountYuan).movePointRight(2).intValueExact();
        } catch (RuntimeException e) {
            return "ERR|金额错误";
        }
        if (fen != initFen) {
            return "ERR|金额与圈存初始化不符";
        }
        if (tail.length() != 22 || !tail.substring(14).equals(hmac(CARD_ID + "|" + fen + "|"
                + serial(onlineSerial) + "|" + randomNo + "|" + tail.substring(0, 14)))) {
            return "ERR|MAC2校验失败";
        }
        balance += fen;
        onlineSerial++;
        randomNo = null;
        return "OK|" + balance;
    }

    private static String serial(int n) {
        return String.format("%04X", n);
    }

    // First 8 upper-case hex chars of HMAC-SHA256 with the shared key.
    private static String hmac(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] h = mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
            return String.format("%02X%02X%02X%02X", h[0], h[1], h[2], h[3]);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
