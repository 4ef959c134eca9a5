/*
 * Kinds of payment outcome that DialogPay reports through a PayListening when the payment dialog
 * finishes or is abandoned.
 */
package com.dh.platform.channel.dhofficialpay.entities;

public enum PayCallBackType {
    PaySuccess,
    PayFailure,
    PayCallBackGame,
    PayGiveUpOrder,
}
