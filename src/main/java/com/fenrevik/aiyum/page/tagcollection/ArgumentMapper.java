package com.fenrevik.aiyum.page.tagcollection;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CoroutineDispatcher;

public final class ArgumentMapper implements Function1 {
    public static final ArgumentMapper CONTEXT_MAPPER;
    public static final ArgumentMapper STRING_MAPPER = new ArgumentMapper(0);
    public final int kind;

    static {
        CONTEXT_MAPPER = new ArgumentMapper(1);
    }

    public ArgumentMapper(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke(Object obj) {
        // Kind 0 ignores its string and returns Unit. Any other kind returns the element as a
        // CoroutineDispatcher, or null when it is not one.
        switch (this.kind) {
            case 0:
                String str = (String) obj;
                int i = TagCollectionAdapter.DEFAULT_FLAG;
                return Unit.INSTANCE;
            default:
                // Keeps the context element only if it is of the expected coroutine type
                kotlin.coroutines.CoroutineContext.Element element = (kotlin.coroutines.CoroutineContext.Element) obj;
                if (element instanceof CoroutineDispatcher) {
                    return (CoroutineDispatcher) element;
                }
                return null;
        }
    }
}
