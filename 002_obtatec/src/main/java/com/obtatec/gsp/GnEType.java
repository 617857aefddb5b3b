/*
 * Pairs each game kind with a fixed integer, 1 for GAME and 2 for GAME_STANDALONE. The number is
 * read through getValue, not the ordinal, so reordering the constants keeps the numbers.
 */
package com.obtatec.gsp;

/** Kind of game the SDK runs in: one that signs in (GAME) or a standalone one. */
public enum GnEType {
    GAME(1), GAME_STANDALONE(2);

    private final int mValue;

    GnEType(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
