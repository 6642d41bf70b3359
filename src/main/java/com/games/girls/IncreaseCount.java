package com.games.girls;

/**
 * The game server's answer to an increasecount request; its body is not read.
 */
public class IncreaseCount {
}
