package com.lanvimex.enums;

/**
 * Constants carry no data, and valueOf() lookups must match these names exactly, case included.
 */
public enum QuestionType {
    events,
    packages,
    chapter,
    units,
    firstQuiz,
    guest;
}
