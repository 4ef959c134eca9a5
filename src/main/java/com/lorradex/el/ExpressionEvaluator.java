package com.lorradex.el;

import com.lorradex.template.TemplateExpression;

import org.json.JSONObject;

/** A strategy expression over a scope (paths, literals, +, comparisons, &&, ||, ?:), by the template engine's expression rules. */
public final class ExpressionEvaluator {
    public final String expression;

    private ExpressionEvaluator(String expression) {
        this.expression = expression;
    }

    public static ExpressionEvaluator create(String expression) {
        return new ExpressionEvaluator(expression);
    }

    public Object evaluate(JSONObject scope) {
        return new TemplateExpression(expression, scope).evaluate();
    }
}
