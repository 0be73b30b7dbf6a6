/*
 * Holds a game cell and an AnswerCheckUtils.MoveDirection as one mutable pair; the constructor
 * sets both, and each can be replaced later through its setter.
 */
package com.jalsario.plumber.puzzle.utils.answer_checker;

import com.jalsario.plumber.puzzle.model.GameCell;

public class DeadEndCell {
    private GameCell cell;
    private AnswerCheckUtils.MoveDirection direction;

    public DeadEndCell(GameCell cell, AnswerCheckUtils.MoveDirection direction) {
        this.cell = cell;
        this.direction = direction;
    }

    public GameCell getCell() {
        return cell;
    }

    public void setCell(GameCell cell) {
        this.cell = cell;
    }

    public AnswerCheckUtils.MoveDirection getDirection() {
        return direction;
    }

    public void setDirection(AnswerCheckUtils.MoveDirection direction) {
        this.direction = direction;
    }
}
