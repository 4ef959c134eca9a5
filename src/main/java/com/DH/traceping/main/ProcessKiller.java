/*
 * Sends signals to processes by shelling out. getProcessIds joins the PIDs listed by the commands
 * ps ping and ps ping6; runCommands splits that list into groups on a background thread and runs
 * one kill command per group through execute, pausing 100 ms between them. The three public entry
 * points differ only in the kill prefix they pass along.
 */
package com.dh.traceping.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.TimeUnit;

public class ProcessKiller {

    private static final String CONT_COMMAND = "kill -18";
    private static final String KILL = "kill";
    private static final String SPACES = "\\s+";
    private static final String STOP_COMMAND = "kill -19";
    private static final String TERM_COMMAND = "kill -15";

    public static void killall() {
        runCommands(TERM_COMMAND);
    }

    public static void sigstop() {
        runCommands(STOP_COMMAND);
    }

    public static void sigcont() {
        runCommands(CONT_COMMAND);
    }

    private static void runCommands(final String command) {
        try {
            // The work runs on its own thread, so callers return at once and get no result or
            // error from the kill commands.
            final Thread killer = new Thread(new Runnable() {

                @Override
                public void run() {
                    // Each group begins with a space, so appending it to the prefix yields e.g.
                    // "kill -15 12 34 56"; getPids decides how the groups are formed.
                    final String[] processIds = getProcessIds().split("  ");
                    for (String pid : processIds) {
                        execute(command + pid);
                        try {
                            TimeUnit.MILLISECONDS.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            killer.start();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    static public String getProcessIds() {
        return getPids("ps ping") + getPids("ps ping6");
    }

    /**
     * Returns true only when the command starts and exits with 0; an I/O error or interruption is
     * printed and yields false. Once a process exists, its three streams are closed in every case.
     */
    static public boolean execute(String command) {
        Process p = null;
        boolean succ = false;
        try {
            System.out.println("Executing command: " + command);
            p = Runtime.getRuntime().exec(command);
            final int exit = p.waitFor();
            if (exit == 0) {
                succ = true;
            }
        } catch (final IOException e) {
            e.printStackTrace();
        } catch (final InterruptedException e) {
            e.printStackTrace();
        } finally {
            if (p != null) {
                try {
                    p.getInputStream().close();
                } catch (final IOException e1) {
                    // who cares?
                }
                try {
                    p.getOutputStream().close();
                } catch (final IOException e1) {
                    // who cares?
                }
                try {
                    p.getErrorStream().close();
                } catch (final IOException e1) {
                    // who cares?
                }
            }
        }
        return succ;
    }


    /**
     * Takes the second whitespace-separated field of each output line, skipping a field equal to
     * PID as in a ps header, and prefixes every fourth PID with three spaces and the others with
     * one. Splitting on two spaces then forms the groups, e.g. " a b c   d e f g" splits into " a
     * b c" and " d e f g": three PIDs first, then four per group.
     */
    static private String getPids(String string) {
        BufferedReader rd = null;
        Process p = null;
        try {
            StringBuilder sb = new StringBuilder();
            p = Runtime.getRuntime().exec(string);
            rd = new BufferedReader(new InputStreamReader(p.getInputStream()), 2048);
            int i = 0;
            for (String line = rd.readLine(); line != null; line = rd.readLine()) {
                String pid = line.split(SPACES)[1];
                if (!pid.equals("PID")) {
                    i++;
                    if (i % 4 == 0) {
                        sb.append("   ");
                    } else {
                        sb.append(' ');
                    }
                    sb.append(pid);
                }
            }
            rd.close();
            if (p != null) {
                try {
                    p.getInputStream().close();
                } catch (final IOException e1) {
                    // who cares?
                }
                try {
                    p.getOutputStream().close();
                } catch (final IOException e1) {
                    // who cares?
                }
                try {
                    p.getErrorStream().close();
                } catch (final IOException e1) {
                    // who cares?
                }
            }
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returned when running the command or reading its output fails, which leaves nothing to
        // signal.
        return "";
    }

}
