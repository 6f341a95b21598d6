/*
 * Holds a duration as display text and value, both strings. putAll copies both fields from another
 * instance.
 */
package tw.com.lorredor.ipolice.core.model.googlemap;

import java.io.Serializable;

public class Duration implements Serializable
{
    public String text;
    public String value;
    
    public void putAll(final Duration source)
    {
        text = source.text;
        value = source.value;
    }
}
