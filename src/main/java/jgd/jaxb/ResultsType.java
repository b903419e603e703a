package jgd.jaxb;

/**
 * Content of the results element: a live list from getResult plus a separate int count. Nothing in
 * this interface keeps count equal to the list size, so callers must set it themselves.
 */
public interface ResultsType {


 /**
  * A single result entry. DocId, eventId and id are primitive long, so their getters cannot return
  * null to mark a missing value. Time is a BigInteger and the other fields are Strings, so those
  * can be null.
  */
 interface ResultType {


/**
 * Get the value of from
 **/

 java.lang.String getFrom();


/**
 * Set the value of from
 **/

 void setFrom(java.lang.String from);


/**
 * Get the value of time
 **/

 java.math.BigInteger getTime();


/**
 * Set the value of time
 **/

 void setTime(java.math.BigInteger time);


/**
 * Get the value of messageId
 **/

 java.lang.String getMessageId();


/**
 * Set the value of messageId
 **/

 void setMessageId(java.lang.String messageId);


/**
 * Get the value of docId
 **/

 long getDocId();


/**
 * Set the value of docId
 **/

 void setDocId(long docId);


/**
 * Get the value of url
 **/

 java.lang.String getUrl();


/**
 * Set the value of url
 **/

 void setUrl(java.lang.String url);


/**
 * Get the value of icon
 **/

 java.lang.String getIcon();


/**
 * Set the value of icon
 **/

 void setIcon(java.lang.String icon);


/**
 * Get the value of eventId
 **/

 long getEventId();


/**
 * Set the value of eventId
 **/

 void setEventId(long eventId);


/**
 * Get the value of snippet
 **/

 java.lang.String getSnippet();


/**
 * Set the value of snippet
 **/

 void setSnippet(java.lang.String snippet);


/**
 * Get the value of category
 **/

 java.lang.String getCategory();


/**
 * Set the value of category
 **/

 void setCategory(java.lang.String category);


/**
 * Get the value of title
 **/

 java.lang.String getTitle();


/**
 * Set the value of title
 **/

 void setTitle(java.lang.String title);


/**
 * Get the value of thumbnail
 **/

 java.lang.String getThumbnail();


/**
 * Set the value of thumbnail
 **/

 void setThumbnail(java.lang.String thumbnail);


/**
 * Get the value of id
 **/

 long getId();


/**
 * Set the value of id
 **/

 void setId(long id);


/**
 * Get the value of cacheUrl
 **/

 java.lang.String getCacheUrl();


/**
 * Set the value of cacheUrl
 **/

 void setCacheUrl(java.lang.String cacheUrl);


/**
 * Get the value of flags
 **/

 java.lang.String getFlags();


/**
 * Set the value of flags
 **/

 void setFlags(java.lang.String flags);

 }


/**
 * Get the list of result
This accessor method returns a reference to the live list,
not a snapshot. Therefore any modification you make to the
returned list will be present inside the JAXB object.
This is why there is not a set method for the result property.
For example, to add a new item, do as follows:
getResult().add(newItem);
To get the value of the result property, call this method
**/

 java.util.List getResult();


/**
 * Get the value of count
 **/

 int getCount();


/**
 * Set the value of count
 **/

 void setCount(int count);

}
