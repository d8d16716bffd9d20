/*
 * Collects request headers and up to three body entities, then builds Apache HttpGet or HttpPost
 * objects for a given URL. Stored parts persist across calls, so one maker can build several
 * requests, and parts must be added before a create method is called. Headers are copied in array
 * order, and a POST gets at most one body.
 */
package com.wellevik.TransportApp.sync;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.StringEntity;

public class HttpMaker
{
	private Header[] _headers;
	private StringEntity _stringEntity;
	private FileEntity _fileEntity;
	private ByteArrayEntity _byteArrayEntity;
	
	public HttpMaker()
	{
		super();
	}

	/**
	 * Replaces rather than appends to any earlier array; the array reference itself is kept, so
	 * later changes to it show in requests built afterwards.
	 */
	public void addHeaders(Header[] headers)
	{
		this._headers = headers;
	}

	public void addStringEntity(StringEntity stringEntity)
	{
		this._stringEntity = stringEntity;
	}

	public void addFileEntity(FileEntity fileEntity)
	{
		this._fileEntity = fileEntity;
	}

	public void addByteArrayEntity(ByteArrayEntity byteArrayEntity)
	{
		this._byteArrayEntity = byteArrayEntity;
	}
	
	/**
	 * Length of the file entity in bytes, or 0 when no file entity is set.
	 */
	public long getFileEntitySize()
	{
		return _fileEntity != null ? _fileEntity.getContentLength() : 0;
	}

	/**
	 * Stored entities are ignored, since a GET carries headers only.
	 */
	public HttpGet createGetMethod(String baseUrl)
	{
		HttpGet httpGet = new HttpGet(baseUrl);
		
		if (_headers != null)
		{
			for (int i = 0; i < _headers.length; i++)
			{
				httpGet.addHeader(_headers[i]);
			}
		}

		return httpGet;
	}

	public HttpPost createPostMethod(String baseUrl)
	{
		HttpPost httpPost = new HttpPost(baseUrl);

		if (_headers != null)
		{
			for (int i = 0; i < _headers.length; i++)
			{
				httpPost.addHeader(_headers[i]);
			}
		}
		
		// Body precedence is string, then file, then byte array: when several are set, only the
		// first present is sent.
		if(_stringEntity != null)
		{
			httpPost.setEntity(_stringEntity);
		}
		else if (_fileEntity != null)
		{
			httpPost.setEntity(_fileEntity);
		}
		else if (_byteArrayEntity != null)
		{
			httpPost.setEntity(_byteArrayEntity);
		}

		return httpPost;
	}
}
