package com.example.xotucher.obu.tools;

import com.example.xotucher.obu.box.ObuBox;
import com.example.xotucher.obu.ui.a.a.CardSession;
import com.example.xotucher.obu.ui.a.a.ReaderManager;

/**
 * Commands to the OBU box. Each runs on a worker thread and returns the handler code of its
 * outcome; what the box answers is kept in ReaderManager's card holder and card session.
 */
public class BluetoothCommands {

    /** The box is in reach only while the Bluetooth adapter is on. */
    public static boolean boxFound() {
        return BluetoothUtils.isEnabled();
    }

    // Sends one command and splits the answer; null (reason in errorMsg) when out of reach or refused.
    private static String[] send(String command) {
        String answer = boxFound() ? ObuBox.send(command) : "ERR|蓝牙未开启";
        Logger.debug("蓝牙", command + " -> " + answer);
        String[] fields = answer.split("\\|");
        boolean ok = fields[0].equals("OK");
        session().setErrorMsg(ok ? null : fields[fields.length - 1]);
        return ok ? fields : null;
    }

    private static CardSession session() {
        return ReaderManager.getInstance(null).getCardSession();
    }

    public static int connect() {
        return send("CONNECT") != null ? 1 : 2;
    }

    public static int readCardRecords() {
        return send("RECORDS") != null ? 6 : 4;
    }

    public static int readCardHolder() {
        String[] fields = send("HOLDER");
        if (fields == null) {
            return 5;
        }
        ReaderManager.getInstance(null).getCardHolder().setCard(
                new ReaderManager.Card(fields[1], fields[2], Integer.parseInt(fields[4]), fields[3]));
        return 3;
    }

    /** Load initialisation for amountFen: fills the session for the server's write request. */
    public static int buildCommand(int amountFen) {
        String[] fields = send("INIT|" + amountFen);
        if (fields == null) {
            return 16;
        }
        CardSession cardSession = session();
        cardSession.setCardId(fields[1]);
        cardSession.setBalance(Integer.parseInt(fields[2]));
        cardSession.setTerminalNo(fields[3]);
        cardSession.setOnlineSerialNo(fields[4]);
        cardSession.setOfflineSerialNo(fields[5]);
        cardSession.setRandomNo(fields[6]);
        cardSession.setMac1(fields[7]);
        return 15;
    }

    /** Credit: tail22 = date + time + mac2 of the server's cos; on success the session has the new balance. */
    public static int writeCard(String tail22, String amountYuan) {
        String[] fields = send("CREDIT|" + tail22 + "|" + amountYuan);
        if (fields == null) {
            return 14;
        }
        session().setBalance(Integer.parseInt(fields[1]));
        return 13;
    }
}
