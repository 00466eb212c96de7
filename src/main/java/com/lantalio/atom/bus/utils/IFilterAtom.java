/*
 * Contract for a filter option; FilterGroup matches saved values through equalsByExpression
 * instead of comparing getExpression strings.
 */
package com.lantalio.atom.bus.utils;

/**
 * One filter option: a name to show and an expression (value) sent back to the server. Several
 * expressions are joined with the delimiter.
 */
public interface IFilterAtom {

    String getDelimiter();

    String getName();

    String getExpression();

    boolean equalsByExpression(String expression);
}
