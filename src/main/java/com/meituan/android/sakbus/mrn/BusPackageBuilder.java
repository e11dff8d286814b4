/*
 * Declares this package's IMRNPackageBuilder implementation; its body declares no members.
 */
package com.meituan.android.sakbus.mrn;

import com.meituan.android.mrn.IMRNPackageBuilder;

public class BusPackageBuilder implements IMRNPackageBuilder {}
