package com.chuanglan.shanyan_sdk;

import java.util.UUID;

public class RandomGeneraterUtils {

    /** A fresh random value for each request. */
    public static String generateRandoms() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
