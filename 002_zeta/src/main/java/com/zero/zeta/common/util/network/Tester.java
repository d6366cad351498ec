/*
 * Command-line driver taking ip, port and mode as its three arguments; it builds one Messanger
 * with timeout 20 and passes it a fixed message.
 */
package com.zero.zeta.common.util.network;

public class Tester {
    public Tester() {
    }

    public static void main(String[] args) {
        String message =
            "0290200805281748261748266040011000000                                                                      erp      20                                                    0304700022901200 20080516 000000000050000                                                                              T";
        String ip = args[0];
        // Missing arguments or a non-numeric port throw here, before the try block is reached.
        int port = Integer.parseInt(args[1]);
        String mode = args[2];

        Messanger m = new Messanger(ip, port, 20L, mode);

        try {
            m.execute(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
