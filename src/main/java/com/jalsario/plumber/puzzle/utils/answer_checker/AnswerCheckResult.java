/*
 * Three outcomes of an answer check: correct, holes still present, or wrong path.
 */
package com.jalsario.plumber.puzzle.utils.answer_checker;

public enum AnswerCheckResult {
    RESULT_OK,
    HOLES_AVAILABLE,
    WRONG_PATH;
}
