/*
 * Gathers string constants, one per field, and in all but two of them the value is the field name
 * itself. Code that writes a value under one of these keys and code that reads it back must use
 * the same text, so changing a value orphans data already stored under the old text.
 */
package com.lanvimex.sample;

public class PreferenceName {


    public static String  FirstTime = "FirstTime";
    public static String ProfileImage = "ProfileImage";
    public static String Code = "Code";
    public static String Purchase = "Purchase";
    public static String MuteMusic = "MuteMusic";
    public static String DayNight = "DayNight";
    /**
     * The value drops the underscore that the field name has.
     */
    public static String UNIQUE_TOKEN = "UNIQUETOKEN";
    public static String Occupation = "Occupation";
    public static String MobileNumber = "MobileNumber";
    public static String CustomerKey = "CustomerKey";
    public static String DeviceKey = "DeviceKey";
    public static String Token = "Token";
    public static String Login = "Login";
    public static String CrashReport = "CrashReport";
    public static String OccupationId = "OccupationId";
    public static String ActivationCode = "ActivationCode";
    public static String BaseInfo = "BaseInfo";
    public static String UnitResult = "UnitResult";
    public static String UnitId = "UnitId";
    public static String ActivityTime = "ActivityTime";
    public static String UnitDate = "UnitDate";
    /**
     * The value starts with a lowercase letter, unlike the field name, and lookups by this text
     * are case-sensitive.
     */
    public static String QuestionType = "questionType";
    public static String Username = "Username";


}
