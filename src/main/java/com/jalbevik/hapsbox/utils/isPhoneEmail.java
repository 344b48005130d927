/*
 * Checks whole strings. Phones must be 5 to 15 digits only; emails need a local part, "@", and at
 * least one dotted domain segment.
 */
package com.jalbevik.hapsbox.utils;

/**
 * 手机号 / 邮箱 格式
 */
public class isPhoneEmail {
    //各国号码: 5 到 15 位数字
    public static boolean isPhone(String phone) {
        return phone != null && phone.matches("\\d{5,15}");
    }

    public static boolean isEmail(String email) {
        return email != null && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }
}
