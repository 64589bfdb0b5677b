/*
 * Maps an integer identity id to its IRoleOper implementation.
 */
package com.example.cjm.gdwl.role;

import android.content.Context;

public class RoleFactory {
    /**
     *
     * @param RoleID 传入身份id，0，1，2分别对应游客，车主，货主
     */
     public static IRoleOper creatRole(int RoleID,Context mContext){
         IRoleOper role;
         // Any id other than 1 or 2, for example -1 or 3, falls to the default and gets a
         // VistorRole just like 0, so the result is never null.
         switch (RoleID){
             case 0:
                 role = new VistorRole(mContext);
                 break;
             case 1:
                 role = new CarRole(mContext);
                 break;
             case 2:
                 role = new CargoRole(mContext);
                 break;
             default:
                 role = new VistorRole(mContext);
                 break;
         }

         return role;
     }
}
