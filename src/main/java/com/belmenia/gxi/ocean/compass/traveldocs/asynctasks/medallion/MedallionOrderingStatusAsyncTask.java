/*
 * Posts a request body to an ordering-status endpoint and, on a 200 response, parses the JSON into
 * the shared MedallionDashBoard: eligibility flags for shipping direct to the guest or to the
 * property, destination port addresses, per-guest property stays, existing basket items and
 * existing orders. Parsed guest stays are also copied onto matching journey companions together
 * with an all-stays-ordered flag. The dashboard is written back to the guest journey only after
 * every section parses, and onSuccess follows. Non-200 responses and parse errors go through
 * apiFailedCase, which makes sure the journey has a dashboard before onError is called.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.medallion;

import android.content.Context;
import android.text.TextUtils;

import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.NetworkAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.model.Companion;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.ExistingBasketItem;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.GuestsPropertyStays;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.MedallionDashBoard;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.MedallionOrderingStatusGuests;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.Orders;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.PortAddress;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <h1>MedallionOrderingStatusAsyncTask</h1>
 * Async task class to make network call to check the status of the medallion product ordering possibility.
 *
 */
public class MedallionOrderingStatusAsyncTask extends NetworkAsyncTask
{
	private ActivityResponseListener mActivityResponseListener;
	private String mMedallionOrderingStatusUrl;
	private int apiRequestCode;
	/**
	 * JSON body sent with the POST; this task neither builds nor checks it.
	 */
	private String requestBody;


	/**
	 * @param mActivityResponseListener callback
	 * @param mMedallionOrderingStatusUrl request url
	 * @param requestBody to send information to fetch data
	 */
	public MedallionOrderingStatusAsyncTask(Context context, ActivityResponseListener mActivityResponseListener, String mMedallionOrderingStatusUrl, String requestBody, int apiRequestCode)
	{
		super(context);

		this.mActivityResponseListener = mActivityResponseListener;
		this.mMedallionOrderingStatusUrl = mMedallionOrderingStatusUrl;
		this.requestBody = requestBody;
		this.apiRequestCode = apiRequestCode;
	}

	@Override
	public void onPreExecute()
	{
		super.onPreExecute();

	}

	@Override
	public ApiResponse doInBackground(String... params)
	{
		// The varargs are ignored; URL, body and request code come from the constructor.
		return OceanApplication.getInstance().getNetworkManager().makeHttpPostRequest(mMedallionOrderingStatusUrl, requestBody, apiRequestCode);

	}

	@Override
	public void onPostExecute(ApiResponse response)
	{
		// Unlike the accessories and countries tasks, the base class's onPostExecute runs before
		// the response is handled.
		super.onPostExecute(response);
		processResponse(response);

	}

	/**
	 * @param response to process the response
	 */
	private void processResponse(ApiResponse response)
	{
		// The cast runs before the status check, so a non-String response object throws here for
		// error responses too.
		String responseString = (String) response.getResponseObj();
		if (response.getStatusCode() == 200)
		{
			try
			{
				JSONObject medallionOrderingStatusObject = new JSONObject(responseString);
				// The request type is set only once the body has parsed as JSON, so an unparsable
				// 200 response keeps its previous request type.
				response.setRequestType(apiRequestCode);
				MedallionDashBoard medallionDashBoard = NetworkController.getInstance().getDashboard().getGuestJourney().getMedallionDashBoard();

				// When the journey has no dashboard yet a fresh one is filled in; an existing one
				// is changed in place, so sections parsed before an exception stay on it even
				// though onError is then reported.
				if (medallionDashBoard == null)
				{
					medallionDashBoard = new MedallionDashBoard();
				}

				// Each section is optional: an absent key leaves the matching dashboard field as
				// it was instead of clearing it.
				if ((medallionOrderingStatusObject.has("direct-to-guest")))
				{

					JSONObject directToGuest = medallionOrderingStatusObject.getJSONObject("direct-to-guest");

					if (directToGuest.has("eligible"))
					{
						medallionDashBoard.setDirectToGuest(directToGuest.getBoolean("eligible"));
					}
				}

				if ((medallionOrderingStatusObject.has("direct-to-property")))
				{
					JSONObject directToProperty = medallionOrderingStatusObject.getJSONObject("direct-to-property");

					// The property eligibility flag is stored through setDirectToPort.
					if (directToProperty.has("eligible"))
					{
						medallionDashBoard.setDirectToPort(directToProperty.getBoolean("eligible"));
					}

					if (directToProperty.has("destination-addresses"))
					{
						JSONArray destinationList = directToProperty.getJSONArray("destination-addresses");
						// An empty address array also leaves the previous address list in place;
						// otherwise the list is replaced wholesale in response order, and each
						// missing field stays unset on its PortAddress.
						if (destinationList != null && destinationList.length() > 0)
						{
							ArrayList<PortAddress> portAddressesList = new ArrayList<>();
							for (int i = 0; i < destinationList.length(); i++)
							{
								PortAddress portAddress = new PortAddress();
								JSONObject object = destinationList.getJSONObject(i);
								if (object.has("destination-code"))
								{
									portAddress.setDestinationCode(object.getString("destination-code"));
								}
								if (object.has("name"))
								{
									portAddress.setAddressName(object.getString("name"));
								}
								if (object.has("address-line1"))
								{
									portAddress.setAddressLine1(object.getString("address-line1"));
								}
								if (object.has("address-line2"))
								{
									portAddress.setAddressLine2(object.getString("address-line2"));
								}
								if (object.has("city"))
								{
									portAddress.setCity(object.getString("city"));
								}
								if (object.has("state"))
								{
									portAddress.setState(object.getString("state"));
								}
								if (object.has("zip-postal-code"))
								{
									portAddress.setZipCode(object.getString("zip-postal-code"));
								}
								if (object.has("country-code"))
								{
									portAddress.setCountry(object.getString("country-code"));
								}
								if (object.has("phone-number"))
								{
									portAddress.setPhoneNumber(object.getString("phone-number"));
								}
								portAddressesList.add(portAddress);
							}
							medallionDashBoard.setDestinationAddressesList(portAddressesList);
						}
					}
				}

				if (medallionOrderingStatusObject.has("guests"))
				{

					JSONArray objectGuests = medallionOrderingStatusObject.getJSONArray("guests");
					// An empty guests array leaves the previous guest list in place and skips the
					// companion update.
					if (objectGuests != null && objectGuests.length() > 0)
					{
						ArrayList<MedallionOrderingStatusGuests> guestsList = new ArrayList<>();
						for (int i = 0; i < objectGuests.length(); i++)
						{
							MedallionOrderingStatusGuests medallionOrderingStatusGuests = new MedallionOrderingStatusGuests();

							JSONObject objectOfObject = objectGuests.getJSONObject(i);
							if (objectOfObject.has("uiid"))
							{
								medallionOrderingStatusGuests.setUIID(objectOfObject.getString("uiid"));
							}
							if (objectOfObject.has("journey-id"))
							{
								medallionOrderingStatusGuests.setJourneyId(objectOfObject.getString("journey-id"));
							}
							if (objectOfObject.has("property-stays"))
							{
								JSONArray propertyStaysList = objectOfObject.getJSONArray("property-stays");
								if (propertyStaysList != null && propertyStaysList.length() > 0)
								{
									ArrayList<GuestsPropertyStays> guestsPropertyStaysList = new ArrayList<>();
									for (int propertyStays = 0; propertyStays < propertyStaysList.length(); propertyStays++)
									{

										GuestsPropertyStays guestsPropertyStays = new GuestsPropertyStays();
										JSONObject propertyStaysObject = propertyStaysList.getJSONObject(propertyStays);

										if (propertyStaysObject.has("default-medallion-sku"))
										{
											guestsPropertyStays.setDefaultMedallionSKU(propertyStaysObject.getString("default-medallion-sku"));
										}

										// A stay with no default-medallion-sku, or an empty one,
										// is dropped entirely and its other fields are never read;
										// if every stay is dropped the guest still receives an
										// empty list.
										if (!TextUtils.isEmpty(guestsPropertyStays.getDefaultMedallionSKU()))
										{
											if (propertyStaysObject.has("property-stay-id"))
											{
												guestsPropertyStays.setPropertyStayId(propertyStaysObject.getString("property-stay-id"));
											}

											if (propertyStaysObject.has("property-stay-start-date"))
											{
												guestsPropertyStays.setPropertyStayStartDate(propertyStaysObject.getString("property-stay-start-date"));
											}

											if (propertyStaysObject.has("property-stay-destination-code"))
											{
												guestsPropertyStays.setPropertyStayDestinationCode(propertyStaysObject.getString("property-stay-destination-code"));
											}

											if (propertyStaysObject.has("medallion-order-exists"))
											{
												// getBoolean throws if the value cannot be read as a
												// boolean, which sends the whole response to
												// apiFailedCase.
												guestsPropertyStays.setMedallionOrderExists(propertyStaysObject.getBoolean("medallion-order-exists"));
											}

											guestsPropertyStaysList.add(guestsPropertyStays);
										}
									}

									// Stays are ordered by comparing start dates as plain strings.
									// A stay without a start date sorts after dated stays, and
									// Collections.sort is stable, so equal entries keep response
									// order.
									if (guestsPropertyStaysList.size() > 1)
									{
										Collections.sort(guestsPropertyStaysList, new Comparator<GuestsPropertyStays>()
										{
											@Override
											public int compare(GuestsPropertyStays guestsPropertyStays, GuestsPropertyStays propertyStays)
											{
												// Example: with start dates "b", null and "a", a
												// null against a date gives 1 or -1 from the
												// expression below, so the result is a, b, null; two
												// nulls compare as 0.
												if (guestsPropertyStays.getPropertyStayStartDate() != null && propertyStays.getPropertyStayStartDate() != null)
												{
													// Plain string comparison puts dates in time order
													// only when they share one fixed-width,
													// most-significant-first format.
													return guestsPropertyStays.getPropertyStayStartDate().compareTo(propertyStays.getPropertyStayStartDate());
												}
												return (guestsPropertyStays.getPropertyStayStartDate() == null ? 1 : 0) - (propertyStays.getPropertyStayStartDate() == null ? 1 : 0);
											}
										});
									}

									medallionOrderingStatusGuests.setPropertyStaysList(guestsPropertyStaysList);
								}
							}
							// A guest is added even when it has no uiid or no kept stays, so the
							// list length matches the guests array.
							guestsList.add(medallionOrderingStatusGuests);
						}
						medallionDashBoard.setGuestsList(guestsList);
						// Companion updates happen here, before the basket and order sections, so
						// they persist even if a later section throws.
						updateCompanionsForExistingOrders(guestsList);
					}

				}

				if (medallionOrderingStatusObject.has("existing-basket-items"))
				{
					JSONArray basketList = medallionOrderingStatusObject.getJSONArray("existing-basket-items");
					if (basketList != null && basketList.length() > 0)
					{
						ArrayList<ExistingBasketItem> existingBasketItemsList = new ArrayList<>();
						for (int item = 0; item < basketList.length(); item++)
						{
							ExistingBasketItem existingBasketItem = new ExistingBasketItem();
							JSONObject basketItemObject = basketList.getJSONObject(item);
							if (basketItemObject.has("uiid"))
							{
								existingBasketItem.setUiId(basketItemObject.getString("uiid"));
							}
							if (basketItemObject.has("line-item-id"))
							{
								existingBasketItem.setLineItemId(basketItemObject.getString("line-item-id"));
							}
							existingBasketItemsList.add(existingBasketItem);
						}
						medallionDashBoard.setExistingBasketItemList(existingBasketItemsList);
					}

				}

				if (medallionOrderingStatusObject.has("existing-orders"))
				{
					JSONArray ordersList = medallionOrderingStatusObject.getJSONArray("existing-orders");
					// Orders keep response order, and every value, the total amount included, is
					// stored as a string.
					if (ordersList != null && ordersList.length() > 0)
					{
						ArrayList<Orders> orders = new ArrayList<>();
						for (int i = 0; i < ordersList.length(); i++)
						{
							Orders order = new Orders();
							JSONObject objectOrders = ordersList.getJSONObject(i);
							if (objectOrders.has("order-number"))
							{
								order.setOrderNumber(objectOrders.getString("order-number"));
							}
							if (objectOrders.has("order-date-time"))
							{
								order.setOrderTime(objectOrders.getString("order-date-time"));
							}
							if (objectOrders.has("status"))
							{
								order.setOrderStatus(objectOrders.getString("status"));
							}
							if (objectOrders.has("total-amount"))
							{
								order.setTotalAmount(objectOrders.getString("total-amount"));
							}
							orders.add(order);
						}
						medallionDashBoard.setMedallionOrders(orders);
					}
				}
				// Storing the dashboard last means a newly created one is attached only when the
				// whole body parsed without an exception.
				NetworkController.getInstance().getDashboard().getGuestJourney().setMedallionDashBoard(medallionDashBoard);
			}
			catch (Exception exception)
			{
				exception.printStackTrace();
				apiFailedCase(response);
				return;
			}
			// onSuccess sits outside the try, so an exception thrown by the listener propagates
			// instead of being turned into onError.
			mActivityResponseListener.onSuccess(apiRequestCode, response);
		}
		else
		{
			apiFailedCase(response);
		}
	}

	/**
	 * @param guestsList updating the medallion order exists default flag when order placed.
	 */
	private void updateCompanionsForExistingOrders(ArrayList<MedallionOrderingStatusGuests> guestsList)
	{
		// The companion list is updated in place and then set back on the journey.
		ArrayList<Companion> companions = NetworkController.getInstance().getDashboard().getGuestJourney().getJourneyCompanionList();

		for (int companionsOfCompanion = 0; companionsOfCompanion < guestsList.size(); companionsOfCompanion++)
		{
			MedallionOrderingStatusGuests guestsObject = guestsList.get(companionsOfCompanion);

			for (int companion = 0; companion < companions.size(); companion++)
			{
				// Guest and companion IDs match case-insensitively, and every companion matching a
				// guest is updated; companions with no matching guest, or matched to a guest
				// without stays, keep their existing stays and order flag.
				if (companions.get(companion).getGuestId().equalsIgnoreCase(guestsObject.getUIID()))
				{
					ArrayList<GuestsPropertyStays> propertyStaysArrayList = guestsObject.getPropertyStaysList();
					if (propertyStaysArrayList != null && propertyStaysArrayList.size() > 0)
					{
						companions.get(companion).setGuestsPropertyStays(propertyStaysArrayList);

						// The flag is true only if every kept stay has an order: stays flagged
						// true, false give false, while true, true give true.
						boolean numberOfOrdersExists = true;

						for (GuestsPropertyStays propertyStaysList : propertyStaysArrayList)
						{
							if (!propertyStaysList.isMedallionOrderExists())
							{
								numberOfOrdersExists = false;
							}
						}
						companions.get(companion).setMedallionOrderExists(numberOfOrdersExists);
					}
				}
			}
		}

		NetworkController.getInstance().getDashboard().getGuestJourney().setJourneyCompanionList(companions);
	}

	private void apiFailedCase(ApiResponse response)
	{
		// An existing dashboard, possibly partly updated by the failed parse, is left untouched;
		// only when none exists is a placeholder with ordering unavailable created, so the journey
		// has a dashboard after a failed request.
		if (NetworkController.getInstance().getDashboard().getGuestJourney().getMedallionDashBoard() == null)
		{
			MedallionDashBoard medallionDashBoard =new MedallionDashBoard();
			medallionDashBoard.setOrderAvailable(false);
			NetworkController.getInstance().getDashboard().getGuestJourney().setMedallionDashBoard(medallionDashBoard);
		}
		// Unlike the public key task, the error callback here receives the HTTP status code.
		mActivityResponseListener.onError(apiRequestCode, response.getStatusCode());
	}
}
