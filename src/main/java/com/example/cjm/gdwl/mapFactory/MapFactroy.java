/*
 * Builds an IMap backed by MapImp for the given Context.
 */
package com.example.cjm.gdwl.mapFactory;

import android.content.Context;

public class MapFactroy {
    public static IMap creatImap(Context context){
        return new MapImp(context);
    }
}
