/*
 * A serializable hometown entry: a code, two name parts, input and feedback data, and a mark flag.
 */
package com.fenrevik.aiyum.data;

import java.io.Serializable;

public class HometownDTO implements Serializable {
    public String code;
    public String feedBackData;
    public String inputData;
    public Boolean mark;
    public String namePartA;
    public String namePartB;
}
