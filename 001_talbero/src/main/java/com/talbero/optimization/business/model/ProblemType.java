package com.talbero.optimization.business.model;

public class ProblemType extends ProblemTypeHbr {

    public Long getGkey() {
        return getProbtypeGkey();
    }
}
