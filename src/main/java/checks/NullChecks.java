/*
 * Static wrappers that let Java code call Kotlin's Intrinsics checks. Each call passes straight
 * through, so a failure's message names the parameter, expression or property that was given.
 */
package checks;

import kotlin.jvm.internal.Intrinsics;

/**
 * Null checks that Java callers share with Kotlin; each one is Kotlin's own check.
 */
public final class NullChecks {
    /**
     * Private, so the class is never instantiated.
     */
    private NullChecks() {
    }

    public static void checkParameter(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    public static void checkNotNull(Object value) {
        Intrinsics.checkNotNull(value);
    }

    public static void checkExpression(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void throwUninitialized(String propertyName) {
        Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }
}
