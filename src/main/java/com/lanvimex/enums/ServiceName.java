/*
 * Declares request-style constant names, mostly get and set calls plus download, image and
 * WebView; the constants carry no data, so only name() and ordinal() tell them apart.
 */
package com.lanvimex.enums;

public enum ServiceName {
    setLog,
    setDevice,
    getBaseInfo,
    createPayment,
    setRegisterUser,
    getProfile,
    getGifts,
    marketInfo,
    download,
    ticketList,
    chatList,
    getEvents,
    getPackages,
    getEventsId,
    setProfileUpdate,
    getEducationUnits,
    getRoadMaps,
    customerInfo,
    getLeaderBoard,
    getCustomerAnalyze,
    getUnits,
    getUnitsQuestions,
    getGuestQuestions,
    customerAnswer,
    getDetails,
    getStorePackages,
    getMarketInfo,
    getFirstQuiz,
    freeGift,
    image,
    WebView
}
