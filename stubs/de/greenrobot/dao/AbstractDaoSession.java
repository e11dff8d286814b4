/** Stand-in shell for greenDAO (the served 2.1.0 API differs from the one the generated code was written against): the base of the generated DaoSession. */
package de.greenrobot.dao;

public abstract class AbstractDaoSession {
}
