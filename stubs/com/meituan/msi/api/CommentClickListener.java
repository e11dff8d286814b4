/** Stand-in for the maker's JS bridge bean schema: a registered bean class whose @MsiSupport fields are read on first use. */
package com.meituan.msi.api;

public class CommentClickListener extends SchemaNode {
    public final Class<?> beanClass;
    public boolean loaded;

    public CommentClickListener(String name, Class<?> beanClass) {
        super(name, null);
        this.beanClass = beanClass;
    }
}
