/*
 * Holds custom permission names as string constants in a nested class, so code can refer to them
 * without repeating the literal names.
 */
package com.dalnotia.growthapps.gtauto;

/**
 * Permission names used by the app.
 */
public final class Manifest
{
    public static final class permission
    {
        public static final String
                C2D_MESSAGE = "com.dalnotia.growthapps.growthappstemplate.permission.C2D_MESSAGE",
                READ_DATABASE = "com.identifier.gamecenterapp.contentprovider.READ_DATABASE",
                WRITE_DATABASE = "com.identifier.gamecenterapp.contentprovider.WRITE_DATABASE" ;
    }
}
