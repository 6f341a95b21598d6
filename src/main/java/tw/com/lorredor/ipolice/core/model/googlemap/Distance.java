/*
 * Holds a distance as display text and value, both strings. putAll copies both fields from another
 * instance.
 */
package tw.com.lorredor.ipolice.core.model.googlemap;

import java.io.Serializable;

public class Distance implements Serializable
{
    public String text;
    public String value;
    
    public void putAll(final Distance source)
    {
        text = source.text;
        value = source.value;
    }
}
