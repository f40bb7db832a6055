/*
 * Holds Persian help sentences for sections of the app, one public static string each:
 * leaderboard, its tab, question buttons, analysis, chat with advisers, coins and diamonds,
 * dashboard, lesson road map, store and menu.
 */
package com.lanvimex.enums;

/**
 * The fields are not final, so any code can replace a text at run time.
 */
public class MaterialIntroViewText {

    public static String FreeD = "";
    public static String LeaderBoard = " در بخش لیگ کاربران اتفاقات و امتیازات مربوط به کاربران و جایگاه فعلی آنها مشخص می شود.";
    public static String LeaderBoardTab = "از طریق این بخش می توانید برترین های هفته، ماه و همچنین آمار در لحظه کاربران را مشاهده کنید.";
    public static String QuestionButton = "در این بخش ابزار راهنما، ترجمه و منبع سوال قرار دارد.";
    public static String analyze = "در بخش آنالیز می توانید جزئیات آنالیز آموزشی خود را در بالا بر روی نمودار و بصورت جداگانه در پایین مشاهده کنید.";
    public static String chat = "بخش ارتباط با مشاوران: از طریق این بخش میتوانید با مشاوران و کارشناسان ما ارتباط برقرار کرده و درخواست های خود را ثبت نمایید.";
    /**
     * Describes turning diamonds into coins by tapping the coins section.
     */
    public static String coins = "بخش سکه و الماس: می توانید با کلیک روی این بخش، تبدیل الماس به سکه را انجام دهید.";
    public static String dashboard = "در بخش داشبورد ریز گزارشات و دسترسی ها به بخشهای مختلف قرار دارد. همچنین از طریق نمودار نیز می توانید از وضعیت آموزشی خود مطلع شوید.";
    /**
     * Offers two ways in: a placement test or starting from the very beginning.
     */
    public static String lessonMap = "در بخش نقشه راه آموزشی می توانید با استفاده از آزمون تعیین سطح، سطح زبان خودرا مشخص کنید و یا از ابتدا شروع به یادگیری زبان کنید.";
    public static String market = "بخش فروشگاه: از طریق این بخش می توانید از آخرین پکیج ها و تخفیفات مطلع شوید.";
    public static String menu = "از طریق بخش منو نیز می توانید به بخشهای دیگر نظیر پروفایل، اشتراک برنامه، راهنمای اپلیکیشن و ... دسترسی داشته باشید.";
}
