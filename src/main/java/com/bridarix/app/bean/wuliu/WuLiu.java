/*
 * Empty serializable bean with only a no-argument constructor that calls super.
 */
package com.bridarix.app.bean.wuliu;

import java.io.Serializable;

public class WuLiu implements Serializable{

    public WuLiu (){
        super();
    }
}
