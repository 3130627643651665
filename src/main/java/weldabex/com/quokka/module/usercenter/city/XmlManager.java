/*
 * Loads three XML data sets off the main thread: role definitions from a file path, a
 * country/state/city tree from the LocList.xml asset, and provinces with cities from the
 * Cities.xml asset. Each load method starts its own AsyncTask, whose doInBackground opens the
 * stream, runs an anonymous ParseHandler over it and closes the stream in a finally block.
 * onPostExecute then hands the list to the listener's onResult on the UI thread. If parsing or
 * opening fails, the stack trace is printed and null is delivered instead of a list.
 */
package weldabex.com.quokka.module.usercenter.city;

import android.content.Context;
import android.os.AsyncTask;

import com.weldabex.common.util.TLLogger;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

import weldabex.com.quokka.common.model.TLRoleNode;
import weldabex.com.quokka.module.usercenter.choosecity.beans.TLCity;
import weldabex.com.quokka.module.usercenter.choosecity.beans.TLCountry;
import weldabex.com.quokka.module.usercenter.choosecity.beans.TLProvince;

public class XmlManager {
	
	private static final String TAG = "XmlManager";
	/**
	 * Created lazily on the first getInstance call and reused afterwards.
	 */
	private static XmlManager instance;
	
	/**
	 * onResult receives the parsed list, or null on failure, typed as Object, so callers cast to
	 * the element type of the load method they called.
	 */
	public interface XmlCallbackListener {
		public void onResult(Object object);
		public void onFinish();
	}
	
	public static XmlManager getInstance() {
		if(instance == null) instance = new XmlManager();
		return instance;
	}
	
	public void loadProvincesAndCities(Context context, XmlCallbackListener listener) {
		// An AsyncTask can run only once, so every load call builds a new task.
		AnalysisProvinceAndCitysTask task = new AnalysisProvinceAndCitysTask(context, listener);
		task.execute();
	}
	
	public void loadWorldProvincesAndCities(Context context, XmlCallbackListener listener) {
		AnalysisWorldProvinceAndCitiesTask task = new AnalysisWorldProvinceAndCitiesTask(context, listener);
		task.execute();
	}
	
	/**
	 * path is read with FileInputStream, so it must be a filesystem path rather than an asset
	 * name.
	 */
	public void loadRoleList(Context context, XmlCallbackListener listener,String path) {
		AnalysisRoleListTask task = new AnalysisRoleListTask(context, listener,path);
		task.execute();
	}
	
	/**
	 * Turns each role element into a TLRoleNode whose fields come from the text of its child
	 * elements, and stamps each node with the version attribute of the resources element.
	 */
	class AnalysisRoleListTask extends AsyncTask<Void,Void,List<TLRoleNode>> {
		private Context context = null;
		private XmlCallbackListener listener = null;
		private String path = null;
		
		public AnalysisRoleListTask(Context context, XmlCallbackListener listener,String path) {
			this.context = context;
			this.listener = listener;
			this.path = path;
		}
		
		@Override
		protected List<TLRoleNode> doInBackground(Void... params) {
			List<TLRoleNode> roleList = null;
			InputStream is = null;
			try {
				is = new FileInputStream(path);
				// The anonymous subclass's constructor runs parse, so getResults already returns
				// the filled list here.
				roleList = new ParseHandler<TLRoleNode>(is) {
					
					@Override
					public void parse(XmlPullParser xpp, List<TLRoleNode> result)throws Exception {
						// Before any next call the parser reports START_DOCUMENT, so the loop
						// starts at the top of the document.
						int eventType = xpp.getEventType();
						TLRoleNode roleNode = null;
						// Stays 0 until a resources start tag is seen, and every role closed after
						// that carries its value.
						int version=0;
						while(eventType != XmlPullParser.END_DOCUMENT) {
							switch(eventType) {
							case XmlPullParser.START_DOCUMENT:
								break;
							case XmlPullParser.START_TAG:
								String tag = xpp.getName();
								if(tag.equalsIgnoreCase("resources")){
									try{
										// An absent attribute makes getAttributeValue return null
										// and toString throw, and a non-numeric value makes
										// valueOf throw. Both fall back to 0, so version="3" gives
										// 3 while a missing or bad value gives 0.
										version=Integer.valueOf(xpp.getAttributeValue(null,"version").toString());
									}catch(Exception ex){
										version=0;
									}
								}else if(tag.equalsIgnoreCase("role")) {
									roleNode = new TLRoleNode();
									roleNode.setRoleId(xpp.getAttributeValue(null,"id"));
								}else if(tag.equalsIgnoreCase("priority")){
									// nextText reads the element's text and leaves the parser on
									// its end tag. Non-numeric text throws NumberFormatException,
									// which ends the whole parse and makes the task deliver null.
									roleNode.setRolePriority(Integer.valueOf(xpp.nextText()));
								}else if(tag.equalsIgnoreCase("type")){
									roleNode.setRoleType(Integer.valueOf(xpp.nextText()));
								}else if(tag.equalsIgnoreCase("image")){
									roleNode.setRoleValue(xpp.nextText());
								}else if(tag.equalsIgnoreCase("image_light")){
									roleNode.setRoleTopValue(xpp.nextText());
								}else if(tag.equalsIgnoreCase("ratio")){
									// ratio text goes through the same setter as image, so
									// whichever of the two comes later inside a role is the value
									// kept.
									roleNode.setRoleValue(xpp.nextText());
								}else if(tag.equalsIgnoreCase("sub_type")){
									roleNode.setSubType(Integer.valueOf(xpp.nextText()));
								}else if(tag.equalsIgnoreCase("image_line")){
									roleNode.setRoleOtherValue(xpp.nextText());
								}else if(tag.equalsIgnoreCase("image_title")){
									roleNode.setTitle(xpp.nextText());
								}else if(tag.equalsIgnoreCase("image_title_light")){
									roleNode.setTitleLight(xpp.nextText());
								}
								break;
							case XmlPullParser.END_TAG:
								String endTag = xpp.getName();
								// A role is added only when its end tag arrives, after all its
								// child elements have set its fields; clearing roleNode then
								// starts the next role afresh.
								if(endTag.equalsIgnoreCase("role")){
									roleNode.setVersion(version);
									result.add(roleNode);
									TLLogger.debug("role", roleNode.getRoleId()+":"+roleNode.getSubType());
									roleNode = null;
								}
								break;
							}
							// Moving past the current event, including the end tag left by
							// nextText, keeps the loop going until END_DOCUMENT.
							eventType = xpp.next();
						}						
					}
				}.getResults();
				
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs on success and on failure, because ParseHandler never closes the stream it
				// was given.
				if(is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
			}
			// Still null if opening the file or parsing threw, since the assignment above never
			// completed.
			return roleList;
		}
		
		@Override
		protected void onPostExecute(List<TLRoleNode> result) {
			deliverResult(result);
		}
		
		/**
		 * Runs on the UI thread and passes the list, or null, to the listener when one was given.
		 */
		protected void deliverResult(List<TLRoleNode> result) {
			super.onPostExecute(result);
			if(listener != null){
				listener.onResult(result);
			}
			
		}
	}
	
	/**
	 * Builds a country, state and city tree from the LocList.xml asset.
	 */
	class AnalysisWorldProvinceAndCitiesTask extends AsyncTask<Void,Void,List<TLCountry>> {
		
		private Context context = null;
		private XmlCallbackListener listener = null;
		
		public AnalysisWorldProvinceAndCitiesTask(Context context, XmlCallbackListener listener) {
			this.context = context;
			this.listener = listener;
		}
		
		@Override
		protected List<TLCountry> doInBackground(Void... params) {
			List<TLCountry> countrys = null;
			InputStream is = null;
			try {
				is = context.getResources().getAssets().open("LocList.xml");
				countrys = new ParseHandler<TLCountry>(is) {
					
					@Override
					public void parse(XmlPullParser xpp,
							List<TLCountry> result) throws Exception {
						
						int eventType = xpp.getEventType();
						TLCountry countryNode = null;
						TLProvince provice = null;
						// Countries are gathered here and copied into result only at the Location
						// end tag, so a document without that end tag yields an empty list.
						List<TLCountry> tlCountries = new ArrayList<TLCountry>();
						ArrayList<TLProvince> tlProvince = new ArrayList<TLProvince>();
						ArrayList<TLCity> cityList = new ArrayList<TLCity>();
						TLCity city = null;
						while(eventType != XmlPullParser.END_DOCUMENT) {
							switch(eventType) {
							case XmlPullParser.START_DOCUMENT:
								break;
							case XmlPullParser.START_TAG:
								String tag = xpp.getName();
								if(tag.equalsIgnoreCase("CountryRegion")) {
									countryNode = new TLCountry();
									// Each CountryRegion gets a fresh province list, so countries
									// do not share their provinces.
									tlProvince = new ArrayList<TLProvince>() ;
									String countryId =xpp.getAttributeValue(null,"Code");
									String countryName = xpp.getAttributeValue(null,"Name");
									countryNode.setID(countryId);
									countryNode.setName(countryName);
									
								}else if(tag.equalsIgnoreCase("State")) {
									provice = new TLProvince();
									// Each State gets a fresh city list, so provinces do not share
									// their cities.
									cityList = new ArrayList<TLCity>();
									String  proviceId = xpp.getAttributeValue(null,"Code");
									String  proviceName = xpp.getAttributeValue(null,"Name");
									provice.setID(proviceId);
									provice.setName(proviceName);
								}else if(tag.equalsIgnoreCase("City")) {
									city = new TLCity();
									String countryId =xpp.getAttributeValue(null,"Code");
									String countryName = xpp.getAttributeValue(null,"Name");
									city.setID(countryId);
									city.setName(countryName);
								}
								break;
							case XmlPullParser.END_TAG: {
								String tags = xpp.getName();
								// Closing tags link the tree bottom-up. For CountryRegion > State
								// > City, City, the two cities join the state's list, the state
								// joins the country at its end tag, and the country joins
								// tlCountries at its own end tag.
								if(tags.equalsIgnoreCase("City")){
									cityList.add(city);
								}else if(tags.equalsIgnoreCase("State")){
									provice.setTLCities(cityList);
									tlProvince.add(provice);
								}else if(tags.equalsIgnoreCase("CountryRegion")){
									countryNode.setTLProvinces(tlProvince);
									tlCountries.add(countryNode);
								}else if(tags.equalsIgnoreCase("Location")){
									// Copies every country finished so far into the handler's
									// result list.
									result.addAll(tlCountries);
								}
								break;
							}
							}
							eventType = xpp.next();
						}
					}
				}.getResults();
			} catch (Exception e) {
				// Both branches only print the trace. countrys stays null, and null is what the
				// listener receives.
				if(e instanceof IOException) {
					e.printStackTrace();
				}
				else if(e != null) {
					e.printStackTrace();
				}
				
				
			} finally {
				if(is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return countrys;
		}
		
		@Override
		protected void onPostExecute(List<TLCountry> result) {
			deliverResult(result);
		}
		
		protected void deliverResult(List<TLCountry> result) {
			super.onPostExecute(result);
			if(listener != null){
				listener.onResult(result);
			}
			
		}
		
	}
	
	/**
	 * Builds provinces with their cities from the Cities.xml asset.
	 */
	class AnalysisProvinceAndCitysTask extends AsyncTask<Void,Void,List<Province>> {
		
		private Context context = null;
		private XmlCallbackListener listener = null;
		
		public AnalysisProvinceAndCitysTask(Context context, XmlCallbackListener listener) {
			this.context = context;
			this.listener = listener;
		}
		
		@Override
		protected List<Province> doInBackground(Void... params) {
			List<Province> provinces = null;
			InputStream is = null;
			try {
				is = context.getResources().getAssets().open("Cities.xml");
				provinces = new ParseHandler<Province>(is) {
					
					@Override
					public void parse(XmlPullParser xpp,
							List<Province> result) throws Exception {
						
						int eventType = xpp.getEventType();
						Province provinceNode = null;
						ProvinceCity cityNode = null;
						List<Province> proves = new ArrayList<Province>();
						while(eventType != XmlPullParser.END_DOCUMENT) {
							switch(eventType) {
							case XmlPullParser.START_DOCUMENT:
								break;
							case XmlPullParser.START_TAG:
								String tag = xpp.getName();
								if(tag.equalsIgnoreCase("Province")) {
									provinceNode = new Province();
									// The list is created here because the cities field of
									// Province starts out null.
									provinceNode.cities = new ArrayList<ProvinceCity>();
									// parseInt throws on a missing or non-numeric ID, which ends
									// the parse and makes the task deliver null.
									int id =  Integer.parseInt(xpp.getAttributeValue(null,"ID"));
									String name = xpp.getAttributeValue(null,"ProvinceName");
									
									provinceNode.id = id;
									provinceNode.name = name;
								}
								else if(tag.equalsIgnoreCase("City")) {
									cityNode = new ProvinceCity();
									// ID, PID, region_id and parent_id must all be numeric for the
									// same reason, while CityName and ZipCode may be absent and
									// are then stored as null.
									int cId =  Integer.parseInt(xpp.getAttributeValue(null,"ID"));
									String  cName = xpp.getAttributeValue(null,"CityName");
									int pid = Integer.parseInt(xpp.getAttributeValue(null,"PID"));
									String zipCode = xpp.getAttributeValue(null,"ZipCode");
									int reid = Integer.parseInt(xpp.getAttributeValue(null,"region_id"));
									int parentId =  Integer.parseInt(xpp.getAttributeValue(null,"parent_id"));
									cityNode.id =cId;
									cityNode.name = cName;
									cityNode.pid = pid;
									cityNode.zipCode = zipCode;
									cityNode.regionId = reid;
									cityNode.parentId = parentId;
									// A city is attached at its start tag to whichever Province
									// was opened most recently.
									provinceNode.cities.add(cityNode);
								}
								break;
							case XmlPullParser.END_TAG: {
								String tags = xpp.getName();
								if(tags.equalsIgnoreCase("Province")){
									// Completed provinces are gathered here and reach result only
									// at the Provinces end tag.
									proves.add(provinceNode);
								}else if(tags.equalsIgnoreCase("Provinces")){
									result.addAll(proves);
								}
								break;
							}
							}
							eventType = xpp.next();
						}
					}
				}.getResults();
			} catch (Exception e) {
				if(e instanceof IOException) {
					e.printStackTrace();
				}
				else if(e != null) {
					e.printStackTrace();
				}
				
				
			} finally {
				// Closes the asset stream whether or not parsing succeeded.
				if(is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return provinces;
		}
		
		@Override
		protected void onPostExecute(List<Province> result) {
			deliverResult(result);
		}
		
		/**
		 * Runs on the UI thread and passes the province list, or null after a failure, to the
		 * listener when one was given.
		 */
		protected void deliverResult(List<Province> result) {
			super.onPostExecute(result);
			if(listener != null){
				listener.onResult(result);
			}
			
		}
		
	}
}
