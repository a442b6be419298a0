package unnamed;

import java.net.URLEncoder;

/**
 * Template data binder.
 *
 * <p>Replaces the placeholders of a template with the action and
 * the URL-encoded user names and friend group.</p>
 */
public final class TemplateFiller extends GateFlag {
	private String template = "";
	private String charset = "UTF-8";
	
	/**
	 * Gets the template string of the data provider.
	 * @return The template string of the data provider
	 */
	public final String getTemplate() {
		return template;
	}
	/**
	 * Sets the template string of the data provider.
	 * @param template The new template string of the data provider
	 */
	public final void setTemplate(String template) {
		this.template = template;
	}
	/**
	 * Gets the charset of the data provider.
	 * @return The charset of the data provider
	 */
	public final String getCharset() {
		return charset;
	}
	/**
	 * Sets the charset of the data provider.
	 * @param charset The new charset of the data provider
	 */
	public final void setCharset(String charset) {
		this.charset = charset;
	}
	
	/**
	 * Fills a {@link #template} with a the provided data returning the resulting string.
	 * 
	 * @param action The template action
	 * @param usr The user name
	 * @param dusr The destination user name
	 * @param fg The friend group
	 * @return The filled template
	 */
	public final String fillTemplate(int action,String usr,String dusr,String fg){
		// On failure the template comes back with only the substitutions made before it; if
		// encoding fails, it comes back untouched.
		String temp=template;
		try{
			final String c=charset;
			// Names are URL-encoded in the configured charset before substitution; a null name or
			// unknown charset throws here.
			usr=URLEncoder.encode(usr, c);
			dusr=URLEncoder.encode(dusr, c);
			fg=URLEncoder.encode(fg, c);
			
			// The action number goes in as is; every occurrence of each placeholder is replaced.
			temp=TextUtil.replace("%action%",
							String.valueOf(action),
							temp);
			temp=TextUtil.replace("%username%", usr, temp);
			temp=TextUtil.replace("%destusername%", dusr, temp);
			
			temp=TextUtil.replace("%friendgroup%", fg, temp);
		}catch(Exception e){}
		
		return temp;
	}
	
}
