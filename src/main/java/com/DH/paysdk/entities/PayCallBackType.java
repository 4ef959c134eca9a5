package com.dh.paysdk.entities;

public enum PayCallBackType {
    PaySuccess,
    PayFailure,
    PayCallBackGame,
    PayGiveUpOrder,
}
