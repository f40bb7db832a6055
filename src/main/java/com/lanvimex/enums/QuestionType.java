package com.lanvimex.enums;

/**
 * Constants carry no data, and valueOf() lookups must match these lowercase names exactly.
 */
public enum QuestionType {
    events,
    packages,
    chapter,
    units,
    firstQuiz,
    guest;
}
