/*
 * Declares five constants, beginner_1 to beginner_3, semi_pro and professional.
 */
package com.lanvimex.enums;

public enum  FirstQuiz {
    beginner_1,
    beginner_2,
    beginner_3,
    semi_pro,
    professional;
}
