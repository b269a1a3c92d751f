package com.ixroren.mqc.util;

import java.io.IOException;
import java.io.PushbackReader;
import java.io.Reader;

/**
 * Reader that replaces the tokens <code>${NAME}</code> of the underlying
 * stream while reading.
 *
 * <pre>
 *   Each token is replaced by the string that the <code>MQCTokenResolver</code>
 *   returns for its name. A '$' that does not start a complete token is
 *   passed through unchanged.
 * </pre>
 *
 * @see MQCTokenReplacingUtil#replaceString(MQCTokenResolver, String)
 */
public class MQCTokenReplacingReader extends Reader implements MQCPublicApi
{
	private final PushbackReader reader;
	private final MQCTokenResolver resolver;
	private final StringBuilder tokenName = new StringBuilder();
	private String tokenValue = null;
	private int tokenValueIndex = 0;

	public MQCTokenReplacingReader(Reader inReader, MQCTokenResolver inResolver)
	{
		this.reader = new PushbackReader(inReader, 2);
		this.resolver = inResolver;
	}

	@Override
	public int read() throws IOException
	{
		if (this.tokenValue != null)
		{
			if (this.tokenValueIndex < this.tokenValue.length())
			{
				return this.tokenValue.charAt(this.tokenValueIndex++);
			}
			this.tokenValue = null;
		}

		int data = this.reader.read();
		if (data != '$')
		{
			return data;
		}
		int next = this.reader.read();
		if (next != '{')
		{
			if (next != -1)
			{
				this.reader.unread(next);
			}
			return data;
		}

		this.tokenName.setLength(0);
		int c = this.reader.read();
		while (c != -1 && c != '}')
		{
			this.tokenName.append((char) c);
			c = this.reader.read();
		}
		if (c == -1)
		{
			// not a complete token: pass it through
			this.tokenValue = "{" + this.tokenName;
		}
		else
		{
			this.tokenValue = this.resolver.resolveToken(this.tokenName.toString());
			if (this.tokenValue == null)
			{
				this.tokenValue = "${" + this.tokenName + "}";
			}
			this.tokenValueIndex = 0;
			return this.read();
		}
		this.tokenValueIndex = 0;
		return data;
	}

	@Override
	public int read(char[] cbuf, int off, int len) throws IOException
	{
		int count = 0;
		for (int i = off; i < off + len; i++)
		{
			int c = this.read();
			if (c == -1)
			{
				break;
			}
			cbuf[i] = (char) c;
			count++;
		}
		return (count == 0 && len > 0) ? -1 : count;
	}

	@Override
	public void close() throws IOException
	{
		this.reader.close();
	}
}
