/** Stand-in shell for greenDAO (the served 2.1.0 API differs from the one the generated code was written against): a column of an entity. */
package de.greenrobot.dao;

public class Property {
}
