/*
 * Gives this package a static accessor for the web service address held by Path.
 */
package br.com.ixvenex.camerateste;

import br.com.MelveRen.utils.Path;

public class Checkitout
{	
	public static String getURL()
	{
		return Path.getEnderecoWebservice();
	}
}
