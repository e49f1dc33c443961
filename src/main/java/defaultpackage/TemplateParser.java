/*
 * Reads an XML document whose root holds rows, each row's children alternating between name and
 * value elements, into a list with one map per row. The list belongs to the parser, so
 * parseTemplatesFromText and parseTemplates share it, and filterByGender then picks rows by their
 * "name" entry.
 */
package defaultpackage;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Caches the first non-empty result. Later calls on the same parser return that list whatever
 * input they are given, so a file of its own (a template's XML) takes a new parser.
 */
public class TemplateParser
{
	/**
	 * Filled only by parseTemplates and never cleared, so once it is non-empty it is what every
	 * later parse call returns.
	 */
	private List<Map<String, String>> parsedItems = new ArrayList<Map<String, String>>();
	private static TemplateParser instance;

	public TemplateParser()
	{
	}

	/**
	 * Lazily creates one shared parser; the public constructor still allows separate ones.
	 */
	public static TemplateParser getInstance()
	{
		if (instance == null)
		{
			instance = new TemplateParser();
		}
		return instance;
	}

	public List<Map<String, String>> parseTemplates(InputStream inputStream)
	{
		if( parsedItems ==null||parsedItems.isEmpty() ) {
			try {
				SAXReader reader = new SAXReader();
				// external entities are never resolved
				reader.setEntityResolver( new EntityResolver()
				{
					@Override
					public InputSource resolveEntity( String publicId, String systemId )
					{
						return new InputSource( new StringReader( "" ) );
					}
				} );
				org.dom4j.Document read = reader.read( inputStream );
				Element element1 = read.getRootElement();
				Iterator<Element> iterator1 = element1.elementIterator();
				Element textView;
				Map<String, String> item = null;
				while( iterator1.hasNext() )
				{
					Element linearLayout = iterator1.next();
					Iterator<Element> iterator2 = linearLayout.elementIterator();
					item = new HashMap<String, String>();
					int i = 0;
					String name = null;
					while( iterator2.hasNext() )
					{
						textView = iterator2.next();
						// Even positions give a key and odd positions its value: children a, 1, b,
						// 2 give {a=1, b=2}; an odd last child is dropped, and a repeated key
						// keeps its last value.
						if( i % 2 == 0 )
						{
							name= textView.getStringValue();
						} else
						{
							String content = textView.getStringValue();
							if( name!= null )
							{
								item.put( name, content );
							}
							name = null;
						}
						i++;
					}
					// A row with no children still adds an empty map.
					parsedItems.add(item);
				}
				return parsedItems;
			} catch( Exception e )
			{
				// On any exception null is returned; a failure in reader.read adds nothing, so the
				// next call parses again.
				e.printStackTrace();
			}
		}else
		{
			return parsedItems;
		}
		return null;
	}

	public static List filterByGender(List<Map<String, String>> items, boolean isFemale)
	{
		List filteredItems = new ArrayList();
		if( items ==null||items.isEmpty() )
		{
			return filteredItems;
		}
		Iterator<Map<String, String>> iterator = items.iterator();
		while( iterator.hasNext() )
		{
			Map<String, String> item = iterator.next();
			String name = item.get( "name" );
			// Rows whose "name" is missing or empty are skipped.
			if(TextUtils.isEmpty(name))
			{
				continue;
			}
			if( !isFemale && name.contains( "_female_" ) )
			{
				// Matching is by substring anywhere in the name, and the result holds the same map
				// objects as the input list.
				filteredItems.add( item );
			}else if( isFemale && name.contains( "_male_" ) )
			{
				filteredItems.add( item );
			}
		}
		return filteredItems;
	}

	public List<Map<String, String>> parseTemplatesFromText(String text)
	{
		if( parsedItems ==null||parsedItems.isEmpty() ) {
			InputStream inputStream;
			try {
				// The text is encoded as UTF-8, the XML default, so every character is kept.
				inputStream = new ByteArrayInputStream( text.getBytes( "UTF-8" ) );
				// A null text throws inside the try and yields null rather than an exception.
				return parseTemplates( inputStream );
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else
		{
			return parsedItems;
		}
		return null;
	}
}
