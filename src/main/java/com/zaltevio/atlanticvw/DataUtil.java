package com.zaltevio.atlanticvw;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Esta clase almacena en las shared preferences el xml y los constantes. Estos son luego utilizados por las demas clases para obtener los datos del servidor.
 */
public class DataUtil {
	/**
	 * CONSTANTS en shared preferences es donde se almacena el xml de constatnes
	 */
	public static final String CONSTANTS="CONSTANTS";
	/**
	 * NEWMODELS en shared preferences es donde se almacena el xml de la lista de los nuevos modelos
	 */
	public static final String NEWMODELS="NEWMODELS";
	/**
	 * PREOWNEDINVENTORY en shared preferences es donde se almacena el xml de la lista de los usados
	 */
	public static final String PREOWNEDINVENTORY="PREOWNEDINVENTORY";
	/**
	 * NEWINVENTORY en shared preferences es donde se almacena el xml de la lista de inventario nuevo
	 */
	public static final String NEWINVENTORY="NEWINVENTORY";
	/**
	 * LAST_DATE en shared preferences es donde se almacena la fecha de la ultima actualización del cache
	 */
	public static final String LAST_DATE="LAST_DATE";
	private static final String PREF = "MyPrefs";

	/**
	 * Metodo que almacena en shared preferences un key con su valor
	 * @param ctx es el contexto desde donde se llama
	 * @param key es la llave del shared preferences
	 * @param value es el valor que se almacena con la llave key
	 */
    public static void save(Context ctx, String key, String value){
        SharedPreferences settings = ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.commit();
    }
    
    /**
     * Metodo que obtiene el valor guardado en shared preferences con la llave que se envia por parametros
     * @param ctx es el contexto desde donde se llama
     * @param key la llave del valor que se quiere obtener
     * @return el valor guardado, o null si no existe
     */
    public static String load(Context ctx, String key)
    {
        SharedPreferences settings = ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE);
        String value = settings.getString(key, null);
        return value;
    }
}
