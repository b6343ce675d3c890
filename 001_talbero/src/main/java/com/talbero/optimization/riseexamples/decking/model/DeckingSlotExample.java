package com.talbero.optimization.riseexamples.decking.model;

/**
 * A slot a container can be decked in. Only its identity is used: the assignment variable hashes
 * and compares slots by reference.
 */
public class DeckingSlotExample {
}
