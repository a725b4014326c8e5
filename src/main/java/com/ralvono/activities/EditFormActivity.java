/*
 * Shows an editable form for one entity described by section metadata. It loads the entity on a
 * background thread, binds it to the generated controls, and saves or deletes it through a
 * business component on an AsyncTask. onCreate resolves the section, structure, layout and mode
 * from the intent and any retained state, then builds the adapter and either restores the entity
 * or starts a load that hands its result back with runOnUiThread. Values move between controls and
 * the entity through controlsToData and DataToControls, which also apply remembered or default
 * values on insert. Media picked or captured for image controls is kept as a local path in
 * mMediaFiles and uploaded just before the save, with upload progress fed to the save dialog
 * through the running SaveActionTask.
 */
package com.ralvono.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.util.Pair;
import android.view.View;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.ralvono.R;
import com.ralvono.actions.ActionExecution;
import com.ralvono.actions.UIContext;
import com.ralvono.adapters.AdaptersHelper;
import com.ralvono.adapters.FormEditAdapterLayout;
import com.ralvono.android.ResourceManager;
import com.ralvono.android.analytics.Tracker;
import com.ralvono.android.api.ProgressIndicatorApi;
import com.ralvono.android.layout.DynamicProperties;
import com.ralvono.android.media.CameraHelper;
import com.ralvono.android.media.MediaPicker;
import com.ralvono.android.media.utils.FileUtils;
import com.ralvono.application.MyApplication;
import com.ralvono.base.application.IBusinessComponent;
import com.ralvono.base.application.OutputResult;
import com.ralvono.base.metadata.ActionDefinition;
import com.ralvono.base.metadata.DataItem;
import com.ralvono.base.metadata.DetailDefinition;
import com.ralvono.base.metadata.IDataViewDefinition;
import com.ralvono.base.metadata.SectionDefinition;
import com.ralvono.base.metadata.StructureDefinition;
import com.ralvono.base.metadata.WorkWithDefinition;
import com.ralvono.base.metadata.enums.Connectivity;
import com.ralvono.base.metadata.enums.DisplayModes;
import com.ralvono.base.metadata.enums.Orientation;
import com.ralvono.base.metadata.layout.LayoutDefinition;
import com.ralvono.base.metadata.layout.LayoutItemDefinition;
import com.ralvono.base.metadata.settings.UploadSizeDefinition;
import com.ralvono.base.metadata.settings.WorkWithSettings;
import com.ralvono.base.model.Entity;
import com.ralvono.base.providers.GxUri;
import com.ralvono.base.providers.IApplicationServer;
import com.ralvono.base.services.Services;
import com.ralvono.base.utils.ParametersStringUtil;
import com.ralvono.base.utils.Strings;
import com.ralvono.common.IProgressListener;
import com.ralvono.common.ImageHelper;
import com.ralvono.common.IntentHelper;
import com.ralvono.common.SecurityHelper;
import com.ralvono.common.ServiceHelper;
import com.ralvono.common.StorageHelper;
import com.ralvono.common.TrnHelper;
import com.ralvono.controllers.DataViewController;
import com.ralvono.controllers.DataViewModel;
import com.ralvono.controllers.IDataSourceBoundView;
import com.ralvono.controllers.IDataSourceController;
import com.ralvono.controllers.IDataViewController;
import com.ralvono.controls.GxImage;
import com.ralvono.controls.GxLinearLayout;
import com.ralvono.controls.GxLocation;
import com.ralvono.controls.IGxActionControl;
import com.ralvono.controls.IGxEdit;
import com.ralvono.fragments.IDataView;
import com.ralvono.fragments.LayoutFragment;
import com.ralvono.ui.Anchor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditFormActivity extends GxActivity
	implements IProgressListener, IGxActivity, IGxEditActivity, MediaPicker.MediaPickerListener
{
	public static final int SELECT_FK = 3;

	/**
	 * Started at the end of onCreate only when no login screen is launched, and stopped in onStop.
	 */
	private final Tracker.ActivityTracker mTracker = new Tracker.ActivityTracker(this);
	/**
	 * Created once per activity instance and passed to getData when a form without a business
	 * component loads through its main data source.
	 */
	private final int mSessionId = DataViewController.createSessionId();

	/**
	 * Holds one of the DisplayModes values. VIEW is turned into INSERT in onCreate, and after an
	 * embedded insert succeeds returnResultAndFinish switches it to EDIT.
	 */
	private short mMode;
	private IApplicationServer mServer;
	private IBusinessComponent mBusinessComponent;
	private Entity mEntity;
	private List<String> mKey;
	/**
	 * Taken from the section's business component, else from the main data source's structure,
	 * else StructureDefinition.EMPTY for forms without a business component.
	 */
	private StructureDefinition mStructure;
	private WorkWithDefinition mWorkWithMetadata;
	private SectionDefinition mSection;
	private DetailDefinition mFormMetadata;
	private LayoutDefinition mLayout;
	private FormEditAdapterLayout mFormAdapter;
	private GxLinearLayout mData;
	private DataViewShim mShim;
	/**
	 * Field values from the "BCFieldParameters" extra. A non-empty map makes EDIT the default mode
	 * and supplies the key values.
	 */
	private Map<String, String> mFieldParameters;

	/**
	 * True when the section has no business component. Such forms load through the main data
	 * source, mBusinessComponent stays null, and runSaveAction then shows the invalid-mode message
	 * instead of saving.
	 */
	private boolean mFake;
	private DataViewHelper mDetailHelper;
	/**
	 * The task running the current save. notifyProgressMessage, notifyProgressTotal and
	 * notifyProgressStep post through it, so they are only called from within a save.
	 */
	private SaveActionTask mSaveActionTask;
	/**
	 * Set when a media file is picked or a save fails, and cleared after each file uploads.
	 * SaveActionTask uses it to choose a horizontal progress bar instead of a spinner.
	 */
	private boolean mSaveMultiMediaFiles;
	/**
	 * Cleared when loading an existing entity fails. runSaveAction refuses to save while it is
	 * false.
	 */
	private boolean mIsSaveEnabled;
	/**
	 * Set when a fixed layout asks for an orientation other than the current one. onCreate then
	 * stops early and onRetainNonConfigurationInstance keeps nothing.
	 */
	private boolean mActivityDestroyedToApplyOrientation;
	private ActivityController mController;

	/**
	 * Maps a control tag to a pair of (control label, local file path) for media waiting to be
	 * uploaded. It survives configuration changes through EditFormState.
	 */
	private HashMap<String, Pair<String, String>> mMediaFiles = null;
	private MediaPicker mMediaPicker = null;
	private CameraHelper mCameraHelper = null;
	private AlertDialog mChooserAlertDialog = null;
	private ProgressDialog m_ProgressDialog = null;
	/**
	 * Incremented by every step() call and sent as the absolute progress value, not as a delta.
	 */
	private int mProgressStep = 0;
	/**
	 * Set from outside through setIsDirty. onResume reloads non-insert forms while it is true.
	 */
	public boolean mIsDirty = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Custom initialization should be done before calling the base Activity.OnCreate(). This also applies to
		// CompactActivity, ActivityController, and so forth.
		ActivityHelper.onBeforeCreate(this);

		super.onCreate(savedInstanceState);
		ActivityHelper.initialize(this);

		// Without loaded application metadata nothing below can be resolved, so the activity
		// closes immediately.
		if (!Services.Application.isLoaded()) {
			finish();
			return;
		}

		Intent intent = getIntent();

		mController = new ActivityController(this);
		// The controller reads the model from the intent. getMainDefinition and the section lookup
		// below depend on this having run.
		mController.initializeFrom(intent);

		// Standard initialization starts here.
		Connectivity connectivity = Connectivity.getConnectivitySupport(intent, getMainDefinition());
		mServer = MyApplication.getApplicationServer(connectivity);
		mShim = new DataViewShim(connectivity);

		// Only section definitions are supported. Any other main definition, or a disabled
		// controller, shows the invalid-metadata view instead of the form.
		if (!mController.isEnabled() || !(getMainDefinition() instanceof SectionDefinition)) {
			setContentView(ActivityHelper.getInvalidMetadataMessage(this));
			return;
		}
		
		mSection = (SectionDefinition)mController.getModel().getMain().getDefinition();
		
	    //We verify if we are inside a Section
		if ( mSection == null )
		{
			mSection = mFormMetadata.getSections().get(0);
		}
		else
		{
			mStructure = mSection.getBusinessComponent();
		}
		//We get correct Layout Member
		if ((mStructure==null) && (mSection.getMainDataSource() != null))
		{
			mStructure = (mSection.getMainDataSource()).getStructure();
		}

		// The form always uses the section's layout named "Edit".
		mLayout = mSection.getLayout("Edit");
		if (mLayout != null) 
		{
			Orientation desiredOrientation = mLayout.getActualOrientation();
			if (desiredOrientation != Orientation.UNDEFINED)
			{
				// A layout that may switch orientation is shown in the current one.
				if (desiredOrientation != Services.Device.getScreenOrientation() && !mLayout.isOrientationSwitchable())
				{
					// Tearing down the controller here pairs with the early return below.
					// setOrientation then asks for the desired orientation.
					mController.onDestroy();
					mActivityDestroyedToApplyOrientation = true;				
				}
				if (!mLayout.isOrientationSwitchable())
				{
					ActivityHelper.setOrientation(this, desiredOrientation);
				}
			}
		}

		// When a fixed layout asks for another orientation, the controller has been torn down and
		// the activity is expected to be recreated in the right orientation, so nothing else is
		// built here; onRetainNonConfigurationInstance then retains nothing.
		if (mActivityDestroyedToApplyOrientation) return;
		
		if (mLayout != null && !mLayout.getShowApplicationBar())
		{
			ActivityHelper.removeApplicationBar(this);
		}
		
		setContentView(R.layout.anyeditform);
		
	    // Reads the pattern and detail metadata from the intent. It also sets the activity title.
	    mDetailHelper = DataViewHelper.fromIntent(intent); 
		
		mDetailHelper.setTitle(this);
		mSaveMultiMediaFiles = false;

		mWorkWithMetadata = mDetailHelper.getPattern();
		mFormMetadata = mDetailHelper.getDetail();
		
		mFake = (mSection.getBusinessComponent() == null);
		if ( mFake )
			mIsSaveEnabled = true;

		// A form with neither a business component nor a data source still needs a structure to
		// build its entity and adapter, so it gets an empty one.
		if ((mFake) && (mStructure == null))
		{		
			mStructure = StructureDefinition.EMPTY;
		}

		
		if (mStructure == null)
		{
			setContentView(ActivityHelper.getInvalidMetadataMessage(this));
		}
		else
		{		
			if ( !mFake )
				mBusinessComponent = mServer.getBusinessComponent(mStructure.getName());
			mFieldParameters = IntentHelper.getMap(intent, "BCFieldParameters");
			
			mData = (GxLinearLayout)findViewById(R.id.LinearLayoutData);
			// An explicit "Mode" extra always wins. Otherwise the default depends on field
			// parameters: with {"CustomerId":"7"} the form opens in EDIT, and with no parameters
			// it opens in INSERT.
			if (mFieldParameters != null && mFieldParameters.size()!=0)
			{
			  mMode = intent.getShortExtra("Mode", DisplayModes.EDIT);
			}
			else
			{
			  mMode = intent.getShortExtra("Mode", DisplayModes.INSERT);
			}
			if(mMode == DisplayModes.VIEW)
				mMode = DisplayModes.INSERT;
			// Extracts the key values from the field parameters using the structure's key. Forms
			// without a business component fall back to the "Parameters" list extra when no key
			// was found.
			mKey = ParametersStringUtil.getKeyValuesFromFieldValues(mFieldParameters, mStructure);
			if (mFake)
			{
				if ((mKey.size() == 0))
					mKey = IntentHelper.getList(intent, "Parameters");
			}			    
			// Non-null only when the previous instance returned an EditFormState from
			// onRetainNonConfigurationInstance.
			EditFormState editFormState = (EditFormState)getLastNonConfigurationInstance();
			// A capture or pick started before a configuration change delivers its result here.
			if (editFormState != null)
			{
				mCameraHelper = editFormState.savedCameraHelper;
				mMediaPicker = editFormState.savedMediaPicker;
				PickingElementId = editFormState.savedPickingElementId;
				// The picker kept a listener to the old instance, so it is pointed here to deliver
				// its pending result.
				if (mMediaPicker != null)
					mMediaPicker.setListener(this);
			}

			if (mMode == DisplayModes.INSERT)
			{
				mIsSaveEnabled = true;

				if (editFormState != null)
				{
					// The retained entity already holds the typed values, because
					// onRetainNonConfigurationInstance ran controlsToData. It is rebound without
					// going back to the server.
					mEntity = editFormState.getEntity();
					mMediaFiles = editFormState.getMediaFiles();

					createAdapter();
					updateUILoadEntity();
				}
				else
				{
					// A placeholder entity lets the adapter be built now. LoadEntity replaces it
					// on the background thread.
					mEntity = new Entity(mStructure); 
					createAdapter();
					LoadEntity();
				}
			}
			else
			{
				if (editFormState != null)
				{
					// Edit and delete forms always reload from the server after a configuration
					// change. Only the pending media files carry over.
					mMediaFiles = editFormState.getMediaFiles();
				}

				createAdapter();
				LoadEntity();
			}
	
			// Later code reads and writes mMediaFiles without null checks, so it must exist from
			// here on.
			if (mMediaFiles == null)
				mMediaFiles = new HashMap<String, Pair<String, String>>();

			ActivityHelper.applyStyle(this, mLayout);

			// In case we navigated into this detail before finishing login.
			if (!SecurityHelper.callLoginIfNecessary(mShim.getUIContext(), mSection))
				mTracker.onStart(getMainDefinition());
		
		}
	}

	public IDataView getShim()
	{
		return mShim;
	}

	@Override
	public IDataViewDefinition getMainDefinition()
	{
		// FIXME: Move to base class.
		return mController != null && mController.getModel() != null &&
			   mController.getModel().getMain() != null ? mController.getModel().getMain().getDefinition() : null;
	}
	
	/**
	 * Copies intent field values onto a newly initialized insert entity. A missing or empty map
	 * leaves the entity as the business component initialized it.
	 */
	private void setParametersValuesFromIntent(Intent intent)
	{
		Map<String, String> fkParameters = IntentHelper.getMap(intent, "BCFieldParameters");
		
		if(fkParameters == null)
			return;
		
		if(fkParameters.size() != 0)
			setValueforFKParameters(fkParameters);
	}

	@Override
	public ActivityModel getModel()
	{
		// FIXME: getModel should be part of the GUI-less logic only.
		return mController.getModel();
	}

	@Override
	public ActivityController getController()
	{
		return mController;
	}

	/**
	 * Get all active data views (to implement IGxActivity)
	 */
	@Override
	public Iterable<IDataView> getActiveDataViews()
	{
		// Forms expose exactly one data view, the shim itself.
		return mShim.list();
	}

	/**
	 * Builds the adapter only once, so later calls do nothing. A replaced entity reaches the
	 * adapter through setEntity in updateUILoadEntity. The bounds come from the window size and
	 * the layout.
	 */
	private void createAdapter()
	{
		if (mFormAdapter == null)
		{
			mFormAdapter = new FormEditAdapterLayout(this, mEntity, mMode, mSection, myClickListener, mStructure);
			mFormAdapter.setActionHandler(mActionHandler);
			int maxWidth = AdaptersHelper.getWindowWidth(this);
			int maxHeigth = AdaptersHelper.getWindowHeight(this, mLayout);
			mFormAdapter.setBounds(maxWidth, maxHeigth);
			mFormAdapter.addViews(mData);
		}
	}

	@Override
    public Object onRetainNonConfigurationInstance() {
		if (mActivityDestroyedToApplyOrientation)
			return null;

		// Controls are copied into the entity first, so values typed before rotation survive into
		// the new instance.
		controlsToData(mEntity);

		EditFormState editFormState = new EditFormState();
		editFormState.setEntity(mEntity);
		editFormState.setMediaFiles(mMediaFiles);
		editFormState.savedCameraHelper = mCameraHelper;
		editFormState.savedMediaPicker = mMediaPicker;
		editFormState.savedPickingElementId = PickingElementId;

	    return editFormState;
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		ActivityHelper.onNewIntent(this, intent);
	}
	
	@Override
	protected void onResume() {
		// The form reloads and super.onResume runs only when ActivityHelper.onResume returns true.
		if (ActivityHelper.onResume(this))
		{
			if (getIsDirty())
			{
				// Reloading an insert form would create a fresh entity in getFullEntity, so only
				// existing records are reloaded when dirty.
				if (mMode != DisplayModes.INSERT)
				{
					LoadEntity();
					setIsDirty(false);
				}
			}
			super.onResume();
		}
	}

	@Override
	protected void onPause() {
		ActivityHelper.onPause(this);
		super.onPause();
	}

	private void setValueforFKParameters(Map<String, String> fkParameters )
	{
		// For each item of the entity's level, the property is set only when the map holds a
		// non-empty value for that item's name.
		for (DataItem def : mEntity.getLevel().Items) {
			String result = fkParameters.get(def.getName());
			if (Services.Strings.hasValue(result))
				mEntity.setProperty(def.getName(),result);
		}
	}

	@Override
	public void onStop()
	{
		mTracker.onStop();
		
		// Both dialogs are dismissed and nulled here. afterSaveAction checks m_ProgressDialog for
		// null before dismissing it.
		if (mChooserAlertDialog != null) {
			mChooserAlertDialog.dismiss();
			mChooserAlertDialog = null;
		}
		if(m_ProgressDialog != null)
		{
			m_ProgressDialog.dismiss();
			m_ProgressDialog = null;
		}
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		ActivityHelper.onDestroy(this);
		super.onDestroy();
	}
		
	/**
	 * Each call starts a separate thread running getFullEntity. That thread posts doUpdateGUILoad
	 * to the UI thread, or posts LoadErrorDisplayer when loading an existing record fails.
	 */
	private void LoadEntity ()
	{
		Thread thread = new Thread(null, doBackgroundProcessingLoad, "BackgroundLoad");
		thread.start();
    }
	    
	/**
	 * Runs on the background thread and picks one source for mEntity. Forms without a business
	 * component use the main data source. Insert forms use a business component initialization
	 * plus intent values. Other modes load by mKey.
	 */
	private void getFullEntity()
	{
		// FIXME : if activity is restarted, this is called again 
		if (mFake)
		{
			mEntity=  new Entity(mStructure);
			mIsSaveEnabled = true;
			if ((mSection.getMainDataSource() != null))
			{
				// The data source URI carries the key values as parameters. A null reply from the
				// server keeps the empty entity created above.
				GxUri dataUri = new GxUri(mSection.getMainDataSource()).setParameters(mKey);
				Entity e = mServer.getData(dataUri, mSessionId);
				if (e != null) mEntity = e;
			}
		}
		else if (mMode == DisplayModes.INSERT)
		{
			mEntity = new Entity(mStructure); 
			// initialize fills defaults before the intent's field values are applied, so the
			// intent values override them.
			mBusinessComponent.initialize(mEntity);
			Intent intent = getIntent();
			setParametersValuesFromIntent(intent);
		}		 
		else
		{
			Entity e = new Entity(mStructure);
			OutputResult loadResult = mBusinessComponent.load(e, mKey);
			// On failure the method returns before doUpdateGUILoad is posted, so the controls are
			// never bound and saving stays disabled.
			if ( !loadResult.isOk() )
			{
				mIsSaveEnabled = false;
				runOnUiThread(new LoadErrorDisplayer(loadResult));
				return;
			}

			// Only replace mEntity with the loaded entity when it has been loaded successfully, keeping the old entity
			// otherwise.
			mEntity = e;
			mIsSaveEnabled = true;
		}

		// Extra members let the form show layout variables and data source variables that are not
		// properties of the entity itself.
		if (mEntity != null)
		{
			// Create a list of variables mbers in order to show them in the Form.
			// They are created with the section defition info (Layout vars)
			ArrayList<DataItem> variables = new ArrayList<DataItem>();

			if (mSection != null)
			{
				variables.addAll(mSection.getVariables());
			}
			
			// We add the Work With Structure variables
			if ((mSection != null) && (mSection.getBusinessComponent() != null) && (mSection.getMainDataSource() != null))
			{
				// Iterate all attributes to see which are variables.
				for (DataItem dsMember : mSection.getMainDataSource().getStructure().getItems() )
				{
					// Members the entity already defines as properties are skipped, so no variable
					// is added twice.
					if ( (dsMember.isVariable()) && (mEntity.getPropertyDefinition(dsMember.getName()) == null) )
						variables.add(dsMember);
				}
			}

			mEntity.setExtraMembers(variables);
		}

		// Update the GUI In the main thread.
		runOnUiThread(doUpdateGUILoad);
	}

	/**
     * Runnable to load the items
     */
	private final Runnable doBackgroundProcessingLoad = new Runnable() {
        @Override
        public void run() {
        	getFullEntity();
        }
    };
    
    /**
     * Runnable to update UI after loading the items
     */
	private final Runnable doUpdateGUILoad = new Runnable() {
        @Override
        public void run() {
        	updateUILoadEntity();
        }
    };
    
  	/**
  	 * Runs on the UI thread. When the entity carries a redirect, navigation happens and no control
  	 * is bound.
  	 */
  	private void updateUILoadEntity()
    {
		// Si hay Redirect navigar.
		if (LayoutFragment.redirect(mShim.getUIContext(), mEntity))
		{
			return;
		}

		// Enum combos are filled before values are written, so DataToControls can select an
		// existing option.
		setEnumCombosData();
		mFormAdapter.setEntity(mEntity);
		DataToControls(mEntity);
		
		if (mEntity != null)
		{
			// Dynamic properties carried by the entity are applied through a fresh UIContext after
			// the values are in place.
			DynamicProperties props = DynamicProperties.get(mEntity);
			props.apply(mShim.getUIContext());
		}
		
		return;
    }
  	  	
  	/**
     * Listener that captures the click of an action. 
     */
	private final View.OnClickListener mActionHandler = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Only action controls react. The form's current input is copied into mEntity first,
			// so the action sees what is on screen.
			if (v instanceof IGxActionControl)
			{
				// Move data from screen to entity (the entity where the action will be executed). 
				controlsToData(mEntity);

				IGxActionControl actionControl = (IGxActionControl)v;
				mController.runAction(mShim.getUIContext(), actionControl.getAction(), mEntity);
			}
		}
	};

	/**
	 * Listener that opens the media chooser when an editable image control is clicked.
	 */
	private final View.OnClickListener myClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Only image-type controls that are editable open the media chooser; other clicks are
			// ignored.
			if (TrnHelper.isGxImage(v))
			{
				GxImage imageControl = TrnHelper.getGxImage(v);
				if (imageControl != null && imageControl.isEditable())
					editMultimediaField(imageControl);
			}
		}
	};

	/**
	 * Binds every editable control from the entity. A control that received nothing gets its
	 * remembered preference or its layout default, but only on insert forms and forms without a
	 * business component.
	 */
	private void DataToControls(Entity entity){
		if(entity==null)
			return;
		List<IGxEdit> mEditables=mFormAdapter.getEditables();
		for(int i=0;i<mEditables.size();i++)
		{
			IGxEdit control=mEditables.get(i);
			boolean controlLoaded = loadControlIfHasValue(entity, control);
			// Only a control that loaded nothing gets its default or remembered value, on insert
			// and on forms without a business component.
			if ( !controlLoaded && (mMode == DisplayModes.INSERT || mFake)) {
				LayoutItemDefinition def  = mSection.getFormItem(mFormAdapter.getFormItems(), control.getGx_Tag());
				if (def != null)
				{
					if (def.getRememberValue())
					{
						// The preference key is the pattern name followed by the control tag; for
						// example, pattern "Customer" and tag "Name" give "CustomerName".
						String oldValue = MyApplication.getInstance().getStringPreference(mWorkWithMetadata.getName() + control.getGx_Tag());
						if (Services.Strings.hasValue(oldValue))
							control.setGx_Value(oldValue);
					}
					else
					{
						control.setGx_Value(def.getDefault());
					}
				}
			}
		}
	}
	/**
	 * Loads the control if it has a value defined, and returns whether the control was loaded or not.
	 * 
	 * @param entity the entity holding the values
	 * @param control the control to load
	 * @return true if the control was loaded
	 */
	private boolean loadControlIfHasValue(Entity entity, IGxEdit control)
	{
		// A pending media file takes precedence over the entity value, so a picked but not yet
		// uploaded file stays visible after a reload or rotation.
		String key = control.getGx_Tag();
		boolean loaded = false;
		GxImage ctrlImage = TrnHelper.isGxImage((View)control) ? TrnHelper.getGxImage((View)control) : null;

		if (ctrlImage != null && mMediaFiles.containsKey(key)) {
			String mediaFilePath = mMediaFiles.get(key).second;
			loadMediaControlPreview(ctrlImage, mediaFilePath);
			loaded = true;
		}
		else if (entity.getProperty(key) != null) {
			String value = entity.getProperty(key).toString();

			// An image control with an empty value falls through to setGx_Value(""), and it still
			// counts as loaded, so no default is applied.
			if (ctrlImage != null && Strings.hasValue(value)) {
				loadMediaControlPreview(ctrlImage, value);			
			}
			else {
				control.setGx_Value(value);   
			}
			loaded = true;
		}

		return loaded;
	}

	/**
	 * Copies each editable control's value into the entity by tag, through SetValue. It also
	 * stores remembered values for insert forms and forms without a business component.
	 */
	private void controlsToData(Entity entity){
		if (entity == null) return;

		List<IGxEdit> mEditables = mFormAdapter.getEditables();
		for(int i=0; i<mEditables.size();i++)
		{
			IGxEdit control=mEditables.get(i);
			String value= control.getGx_Value();
			SetValue(entity, control.getGx_Tag(), value);
			rememberValueinInsert(control);
		}
	}
		
	/**
	 * The stored value is read back by DataToControls the next time an insert form opens with an
	 * empty control.
	 */
	private void rememberValueinInsert(IGxEdit control)
	{
		if (mMode == DisplayModes.INSERT || mFake) {
			LayoutItemDefinition def  = mSection.getFormItem(mFormAdapter.getFormItems(), control.getGx_Tag());
			if (def != null && def.getRememberValue())
			{
				String valueToStore = control.getGx_Value();
				MyApplication.getInstance().setStringPreference(mWorkWithMetadata.getName() + control.getGx_Tag(), valueToStore);
			}
		}		
	}

	private void SetValue(Entity entity, String name, String value){
		mEntity.setProperty(name, value);
	}

	private void setEnumCombosData(){
		TrnHelper.setEnumCombosData(mFormAdapter.getEditables());
	}

	/**
	 * Runs inside doInBackground. For insert and edit, all pending media must upload before the
	 * save. One failed upload returns an error without saving. Local photo values are then resized
	 * and uploaded, and the entity is saved. A failed save sets mSaveMultiMediaFiles again. A null
	 * mEntity returns null, which onPostExecute ignores.
	 */
	private OutputResult saveFullEntity(Entity entity) {
		if (mEntity == null) {
			return null;
		}

		OutputResult result;

		switch (mMode)
		{
			case DisplayModes.INSERT:
			case DisplayModes.EDIT:
				if (!saveMultiMedia()) {
					result = OutputResult.error("Images could not be uploaded.");
				}
				else {
					notifyProgressMessage(getResources().getText(R.string.GXM_Saving).toString());
					uploadImageFromUC(entity);
					result = mBusinessComponent.save(mEntity);
					if (!result.isOk())
						mSaveMultiMediaFiles = true;
				}
				break;

			case DisplayModes.DELETE:
				result = mBusinessComponent.delete();
				break;

			default:
				// The exception is thrown on the worker thread inside doInBackground.
				throw new IllegalArgumentException(String.format("Unknown mode: %s", mMode));
		}

		return result;
	}
	
	/**
	 * Wraps the text under the "Message" key and publishes it through the running task.
	 * onProgressUpdate shows it as the dialog title.
	 */
	private void notifyProgressMessage(String message)
	{
		Message progressMessage = Message.obtain();
		Bundle dataProgress = new Bundle();
		dataProgress.putString("Message", message);
		progressMessage.setData(dataProgress);
		mSaveActionTask.onProgress(progressMessage);
	}

	private boolean saveMultiMedia()
	{
		notifyProgressMessage(getResources().getText(R.string.GXM_Uploading).toString());
		return saveMultiMedia(mMediaFiles);
	}

	/**
	 * Uploads the files in map order, passing this activity as the progress listener. The first
	 * file that cannot be read or uploaded stops the loop and returns false. An empty map returns
	 * true immediately.
	 */
	private boolean saveMultiMedia(HashMap<String, Pair<String, String>> pMultimediaFiles)
	{
		for (String mediaAttName : pMultimediaFiles.keySet())
		{
			String mediaLabel = pMultimediaFiles.get(mediaAttName).first;
			String mediaLocalFile = pMultimediaFiles.get(mediaAttName).second;
			byte[] mediaArray = null;

			try {
				mediaArray = TrnHelper.fileToByteArray(mediaLocalFile);
			} 
			catch (IOException e) {
				return false;
			}

			String mediaExtension = FileUtils.getExtension(mediaLocalFile);
			if (Strings.hasValue(mediaExtension))
				mediaExtension = mediaExtension.substring(1); //..remove dot (.)
				
			notifyProgressMessage(getResources().getText(R.string.GXM_Uploading).toString() + " " + mediaLabel);
		
			// Passing this activity makes the upload's setCount and step calls drive the progress
			// dialog.
			if (!ServiceHelper.saveMultiMedia(mServer, mediaArray, mediaExtension, mEntity, mediaAttName, this))
				return false;

			mSaveMultiMediaFiles = false;
		}
		return true;
	}

	/**
	 * A new task is created for each save by runSaveAction. The work runs on a worker thread,
	 * progress arrives through publishProgress, and completion is handled on the UI thread.
	 */
	private class SaveActionTask extends AsyncTask<Entity, Message, OutputResult>
	{
		/**
		 * True finishes the activity after a successful save. False continues the running action
		 * chain instead.
		 */
		private boolean mIsReturnImplicit;
		
		public SaveActionTask(boolean isReturnImplicit)
		{
			super();
			mIsReturnImplicit = isReturnImplicit;
		}
		
		@Override
		protected OutputResult doInBackground(Entity... params)
		{
			return saveFullEntity(mEntity);
		}

		@Override
		protected void onPreExecute()
		{
			// When another progress indicator is already showing, this task creates no dialog of
			// its own.
			if (!ProgressIndicatorApi.isShowing(EditFormActivity.this))
			{
				int titleMessageId = R.string.GXM_Saving;
				if (mMode == DisplayModes.DELETE)
					titleMessageId = R.string.GXM_Deleting;

				m_ProgressDialog = new ProgressDialog(EditFormActivity.this);
				m_ProgressDialog.setTitle(getResources().getText(titleMessageId));

				if ( mSaveMultiMediaFiles )
				{
					m_ProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				}
				else
				{
					m_ProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					m_ProgressDialog.setIndeterminate(true);
				}

				m_ProgressDialog.setMessage(getResources().getText(R.string.GXM_Saving));
				m_ProgressDialog.show();
			}
		}

		@Override
		protected void onProgressUpdate(Message... progress)
		{
			if (m_ProgressDialog != null && m_ProgressDialog.isShowing() && progress!=null && progress.length > 0)
			{
				Message p = progress[0];
				String message = p.getData().getString("Message");
				if(message!=null)
					m_ProgressDialog.setTitle(message);
				// Bundle.getInt returns 0 for a missing key, so a message-only update leaves the
				// bar's maximum and position unchanged.
				int total = p.getData().getInt("Total");
				if(total > 0)
				{
					m_ProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					m_ProgressDialog.setMax(total);
				}
				int step = p.getData().getInt("Step");
				if(step > 0)
				{
					m_ProgressDialog.setProgress(step);
				}
			}
		}
		
		/**
		 * publishProgress is protected in AsyncTask, and this wrapper lets the outer activity's
		 * code running on the worker thread post updates.
		 */
		public void onProgress (Message progressMessage)
		{
			publishProgress(progressMessage);
		}
		
		@Override
		protected void onPostExecute(OutputResult result)
		{	
			// A null result skips all completion handling, including dismissing the dialog.
			if(result != null)
				afterSaveAction(result, mIsReturnImplicit);
		}
	}

	/**
	 * Runs on the UI thread. On success it shows any warning first and then ends the save. On
	 * failure it shows the error, keeps the form open for correction and cancels the current
	 * action.
	 */
	private void afterSaveAction (OutputResult result, final boolean isReturnImplicit)
    {
	  if (m_ProgressDialog != null)
	  {
		  m_ProgressDialog.dismiss();
	  }

	  if (result.isOk())
	  {
		// Show a warning message, if applicable; after the message is closed, the original action will be continued.
		String warningText = result.getWarningText();
		if (Services.Strings.hasValue(warningText))
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(warningText);
			builder.setPositiveButton(R.string.GXM_button_ok,
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						endSaveAction(isReturnImplicit);
					}
				});
			builder.show();
		}
		else
		{
			endSaveAction(isReturnImplicit);
		}
	  }
	  else
	  {
		// Show an error message without returning from the action.
		String errorText = result.getErrorText();
		showErrorDialog(errorText, false);
		ActionExecution.cancelCurrent();
	  }
    }

	/**
	 * Shows the success text for the mode. An implicit return then goes through
	 * returnResultAndFinish(true), which finishes; otherwise the action chain continues.
	 */
	private void endSaveAction(boolean isReturnImplicit)
	{
		MyApplication.getInstance().showMessage(getString(getSuccessMessage(mMode)));

		if (isReturnImplicit)
			returnResultAndFinish(true);
		else
			ActionExecution.continueCurrent(null, this, false);
	}

	/**
	 * Any mode other than DELETE and INSERT falls back to the "updated" message.
	 */
	private static int getSuccessMessage(int mode)
	{
		switch(mode){
			case DisplayModes.DELETE:
				return R.string.GXM_recdel;
			case DisplayModes.INSERT:
				return R.string.GXM_recins;
			case DisplayModes.EDIT:
				return R.string.GXM_recupd;
			default:
				return R.string.GXM_recupd;
		}
	}
	
	/**
	 * Posted to the UI thread when loading an existing record fails. It fills the invalid-mode
	 * text with the mode name and the error, and closes the form once OK is pressed.
	 */
	private class LoadErrorDisplayer implements Runnable {
		private final OutputResult mResult;

		/**
		 * @param result The failed load result, whose error text is shown to the user.
		 */
		private LoadErrorDisplayer(OutputResult result) {
			mResult = result;
		}
		
		@Override
		public void run() {
			String message = String.format(Services.Strings.getResource(R.string.GXM_InvalidMode), DisplayModes.getString(mMode), mResult.getErrorText());

			showErrorDialog(message, true);
		}
	}
	
	/**
	 * The dialog cannot be cancelled, so it closes only through OK. Load errors pass true and
	 * close the form; save errors pass false so the user can retry.
	 */
	private void showErrorDialog(String message, final boolean finishAfterwards)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.GXM_errtitle);
		builder.setCancelable(false);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.GXM_button_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				if (finishAfterwards)
					finish();
			}
		});
		
		try {
			builder.show();
		}
		catch (Exception e) {
			// Could happen when we try to show the dialog while the Activity is already closing (e.g. by pressing back)
			Services.Log.Error("Exception during showErrorDialog(). Possibly EditFormActivity is already closed", e);
		}
	}
	
	/**
	 * The result is always set first. The form stays open only when it is embedded in a
	 * DetailActivity and autoClose is false. In that case an insert takes the saved entity's key
	 * and switches to EDIT, so the reload fetches the stored record.
	 */
	private void returnResultAndFinish(boolean autoClose){
		setReturnResult();
		if (getParent() != null && !autoClose) {
			Activity parentActivity = getParent();
			if (parentActivity instanceof DetailActivity) {
				DataToControls(mEntity);
				DetailActivity detAct = (DetailActivity) parentActivity;
				detAct.loadData();
				detAct.setDirtyChilds();
				
				if (mMode == DisplayModes.INSERT)
				{
					mKey = mEntity.getKey();
					mMode = DisplayModes.EDIT;
				}
					
				LoadEntity();
				ActionExecution.continueCurrent(null, this, false);				
			} else {
				finish();
			}
		} else {
			finish();
		}		
	}

	/**
	 * The control's tag is stored in PickingElementId, so onActivityResult and onMediaPicked can
	 * find the control again. Control types other than the three named ones do nothing.
	 */
	private void editMultimediaField(GxImage image) {
		PickingElementId = image.getGx_Tag();

		final String ctrlType = image.getControlType();
		if (ctrlType.equalsIgnoreCase("PhotoEditor")) {
			// Show dialog to choose how to select the photograph: camera or gallery.
			PhotoOptions(image);
		}
		else if (ctrlType.equalsIgnoreCase("VideoView")) {
			// Show dialog to choose how to select the video: camera or gallery.
			VideoOptions(image);
		}
		else if (ctrlType.equalsIgnoreCase("AudioView")) {
			// Show dialog to choose how to select the audio clip: recorder or gallery.
			AudioOptions(image);
		}

	}

	/**
	 * menuOptions and actions are parallel arrays: the tapped index selects the request code to
	 * start. The created helper or picker is kept in a field for onActivityResult and for
	 * retention across rotation.
	 */
	private void createChooserDialog (String[] menuOptions, final int[] actions)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(R.string.GX_BtnSelect).setItems(menuOptions,
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// Ignore indexes outside the list of options.
						if (which < actions.length)
						{
							switch (actions[which])
							{
								case CameraHelper.TAKE_PICTURE: // "Take a photo".
									mCameraHelper = CameraHelper.takePicture(EditFormActivity.this);
									break;
	
								case CameraHelper.CAPTURE_VIDEO: // "Record a video".
									mCameraHelper = CameraHelper.captureVideo(EditFormActivity.this);
									break;
	
								case CameraHelper.CAPTURE_AUDIO: // "Record an audio clip".
									mCameraHelper = CameraHelper.captureAudio(EditFormActivity.this);
									break;
	
								case MediaPicker.PICK_IMAGE: // "Select image from gallery".
									mMediaPicker = MediaPicker.pickImage(EditFormActivity.this, EditFormActivity.this);
									break;
	
								case MediaPicker.PICK_VIDEO: // "Select video from gallery".
									mMediaPicker = MediaPicker.pickVideo(EditFormActivity.this, EditFormActivity.this);
									break;
	
								case MediaPicker.PICK_AUDIO: // "Select audio from gallery".
									mMediaPicker = MediaPicker.pickAudio(EditFormActivity.this, EditFormActivity.this);
									break;
							}
						}
					}
				});
	
		mChooserAlertDialog = builder.show();	
	}
	
	private void PhotoOptions(GxImage image){
		
		String[] menuOptions = {Services.Strings.getResource(R.string.GXM_TakePhoto), Services.Strings.getResource(R.string.GXM_SelectImage)};
		int[] actions = { CameraHelper.TAKE_PICTURE, MediaPicker.PICK_IMAGE };

		createChooserDialog(menuOptions, actions);
	}
	
	private void VideoOptions(GxImage image){
		
		String[] menuOptions = {Services.Strings.getResource(R.string.GXM_RecordVideo), Services.Strings.getResource(R.string.GXM_SelectVideo)};
		int[] actions = {CameraHelper.CAPTURE_VIDEO, MediaPicker.PICK_VIDEO };
		
		createChooserDialog(menuOptions, actions);
	}	

	private void AudioOptions(GxImage image){
		
		String[] menuOptions = {Services.Strings.getResource(R.string.GXM_RecordAudio), Services.Strings.getResource(R.string.GXM_SelectAudio)};
		int[] actions = {CameraHelper.CAPTURE_AUDIO, MediaPicker.PICK_AUDIO };
		
		createChooserDialog(menuOptions, actions);
	}	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Results are routed by request code. Picker and camera results rely on mMediaPicker and
		// mCameraHelper, which were set by the chooser or restored from EditFormState.
		if (resultCode == Activity.RESULT_OK)
		{
			if (requestCode == GxLocation.PICK_LOCATION_REQUEST) {
				// Request code 150 returns a geofence or location as a string.
				String dataPicked = data.getStringExtra("location");
				IGxEdit pickingElement=mFormAdapter.getGxEditById(PickingElementId);
				
				if (pickingElement != null) {
					if (dataPicked != null) {
						pickingElement.setGx_Value(dataPicked);
					} else {
						pickingElement.setValueFromIntent(data);
					}
				}				
			} else if (requestCode == MediaPicker.PICK_IMAGE || requestCode == MediaPicker.PICK_VIDEO || requestCode == MediaPicker.PICK_AUDIO) {
				mMediaPicker.passActivityResult(requestCode, data);
			} else if (requestCode == CameraHelper.TAKE_PICTURE || requestCode == CameraHelper.CAPTURE_VIDEO || requestCode == CameraHelper.CAPTURE_AUDIO) {
				String mediaPath = mCameraHelper.getMediaPath(data);
				// The media has been captured with the camera or recorder. Pass it to OnMediaPicked 
				onMediaPicked(Uri.parse(mediaPath));
			} else if (ActivityHelper.isActionRequest(requestCode)) {
				ActionExecution.continueCurrent(data, this);
			}

			// This check is separate from the chain above, so it also runs after any of the
			// branches there.
			if (requestCode == 40) {
				refreshData(false);
			}
		}
		else
		{
			// A cancelled or failed action request clears the pending action so the chain does not
			// hang.
			if (ActivityHelper.isActionRequest(requestCode)) {
				ActionExecution.cleanCurrentOrLastPendingAction(data, this);
			}

			if (requestCode == 40) {
				finish();
			}
		}
	}

	@Override
	public void onMediaPicked(Uri mediaUri)
	{
		if (mediaUri == null)
		{
			// If we didn't get anything (user cancelled, error), do nothing.
			return;
		}

		// Only URIs whose path names an existing local file are used; anything else is ignored.
		String mediaLocalFile = mediaUri.getPath(); //..get File Path of selected Image
		File f = new File(mediaLocalFile);

		if(!f.exists())
			return;

		IGxEdit pickingElement = mFormAdapter.getGxEditById(PickingElementId);
		if ((pickingElement != null) && (TrnHelper.isGxImage((View)pickingElement)))
		{
			GxImage ctrlImage = TrnHelper.getGxImage((View)pickingElement);

			try
			{
				byte[] data = null;
				int maxUploadSizeMode = ctrlImage.getMaximumUploadSizeMode();

				// Only photo controls whose upload size mode is not 1 are resized. If resizing
				// throws, the exception is handled and the raw file bytes are used instead.
				if(ctrlImage.getControlType().equalsIgnoreCase("PhotoEditor") && maxUploadSizeMode != 1)
				{
					try
					{
						WorkWithSettings settings = Services.Application.getPatternSettings();
						UploadSizeDefinition uploadSize = settings.getUploadSize(maxUploadSizeMode);
						data = ImageHelper.resizeImageIfNecessary(f, mediaLocalFile, uploadSize);
					}
					catch (Exception ex)
					{
						Services.Exceptions.handle(ex);
					}
				}
				if(data == null)
					data = TrnHelper.fileToByteArray(mediaLocalFile);

				// The bytes only confirm that the file is readable. Only the path is stored, and
				// saveMultiMedia reads the file again at save time.
				if(data == null)
					return;

				loadMediaControlPreview(ctrlImage, mediaLocalFile);

				// Entries are keyed by control tag, so a new pick for the same control replaces
				// the previous one.
				mMediaFiles.put(ctrlImage.getGx_Tag(), new Pair<String, String>(ctrlImage.getLabel(), mediaLocalFile));
				mSaveMultiMediaFiles = true;

				// Reports the new value to the adapter's coordinator for this control.
				mFormAdapter.getCoordinator().onValueChanged(ctrlImage, true);
			}
			catch (FileNotFoundException e) {
				Services.Exceptions.handle(e);
			}
			catch (IOException e)
			{
				Services.Exceptions.handle(e);
			}
		}
	}

	/**
	 * Photo controls show the file itself. Video and audio controls store the path as their value
	 * but display a placeholder drawable looked up by name. Other control types are left
	 * unchanged.
	 */
	private void loadMediaControlPreview(GxImage ctrlImage, String mediaLocalFile)
	{
		String controlType = ctrlImage.getControlType();

		if ("PhotoEditor".equals(controlType))
			ctrlImage.setGx_Value(mediaLocalFile);
		else if ("VideoView".equals(controlType) || "AudioView".equals(controlType))
		{
			String resourceName = "VideoView".equals(controlType) ? "ViewVideo" : "ViewAudio";
			ctrlImage.setGx_Value(mediaLocalFile);
			Bitmap viewMedia = BitmapFactory.decodeResource(getResources(), ResourceManager.getContentDrawableFor(resourceName));
			ctrlImage.setImageBitmap(viewMedia);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Without an "Edit" layout no menu is offered.
		if(mLayout != null)
			return mController.onCreateOptionsMenu(menu);
		return false;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Control values are copied into the entity before the menu action runs, as is done for
		// action controls.
		controlsToData(mEntity);
		return mController.onOptionsItemSelected(item);
	}

	
	
	// IProgressListener Interface
	@Override
	public void setCount(int length) {
		// Called through IProgressListener during a media upload. A positive total switches the
		// dialog to a horizontal bar with that maximum.
		notifyProgressTotal(length);
	}

	private void notifyProgressTotal (int length)
	{
		Message progressMessage = Message.obtain();
		Bundle dataProgress = new Bundle();
		dataProgress.putInt("Total", length);
		progressMessage.setData(dataProgress);
		mSaveActionTask.onProgress(progressMessage);
	}

	@Override
	public void step() {
		// The counter is not reset between uploads, so steps from earlier files add to the value
		// sent.
		mProgressStep++;
		notifyProgressStep();
	}	

	private void notifyProgressStep ()
	{
		Message progressMessage = Message.obtain();
		Bundle dataProgress = new Bundle();
		dataProgress.putInt("Step", mProgressStep);
		progressMessage.setData(dataProgress);
		mSaveActionTask.onProgress(progressMessage);
	}
	
	@Override
	public void setReturnResult() {
		// The result carries the final mode and the updated entity. When the form is embedded, the
		// same result is set on the parent so the host returns it as well.
		Intent resultIntent = new Intent();
		resultIntent.putExtra("Mode", mMode);
		IntentHelper.putObject(resultIntent, "UpdatedEntityInIntent", Entity.class, mEntity);
		setResult(RESULT_OK, resultIntent);

		if (getParent() != null) {
			getParent().setResult(RESULT_OK, resultIntent);
		}
	}

	@Override
	public void runSaveAction(final boolean isReturnImplicit)
	{
		// Posted to the UI thread because the controls are read and the AsyncTask is executed from
		// there.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Only save if saving is enabled and there's a BusinessComponent.
				if (mIsSaveEnabled && mBusinessComponent != null)
				{
					controlsToData(mEntity);
					mSaveActionTask = new SaveActionTask(isReturnImplicit);	
					mSaveActionTask.execute(mEntity);
				}
				else
				{
					// The error part of the invalid-mode text is left empty here.
					String message = String.format(Services.Strings.getResource(R.string.GXM_InvalidMode), DisplayModes.getString(mMode), "");
					MyApplication.getInstance().showMessageDialog(EditFormActivity.this, message);
					ActionExecution.cancelCurrent();
				}
			}
		});
	}
	
	@Override
	public void runCancelAction()
	{
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Closes without saving and reports RESULT_CANCELED to the caller.
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	@Override
	public void refreshData(boolean keepPosition)
	{
		LoadEntity();
	}

	@Override
	public void setIsDirty(boolean dirty) {
		mIsDirty = dirty;	
	}

	@Override
	public boolean getIsDirty() {
		return mIsDirty;
	}
	
	
	/**
	 * Covers PhotoEditor items whose control is not a GxImage and whose value is a local file.
	 * Each image is resized for its upload size mode and uploaded as "jpeg" without a progress
	 * listener. Failures are only handled here and do not stop the save.
	 */
	private void uploadImageFromUC(Entity entity)
	{
		for (DataItem dataItem : mEntity.getLevel().Items)
		{
			if (dataItem.getControlType().equalsIgnoreCase("PhotoEditor"))
			{
				IGxEdit pickingElement = mFormAdapter.getGxEditById(dataItem.getName());
				if ((pickingElement != null) && (!TrnHelper.isGxImage((View)pickingElement)))
				{
					// Check the Image Name before Sending it.
					String ImageFileName = mEntity.optStringProperty(dataItem.getName());
					if ( (Services.Strings.hasValue(ImageFileName)) && (StorageHelper.isLocalFile(ImageFileName)) )
					{
						// Check if need to resize
						int maxUploadSizeMode = dataItem.getMaximumUploadSizeMode();
						WorkWithSettings settings = Services.Application.getPatternSettings();
						UploadSizeDefinition uploadSize = settings.getUploadSize(maxUploadSizeMode);

						try
						{
							File f = new File (ImageFileName);
							byte[] byteArray = ImageHelper.resizeImageIfNecessary(f, ImageFileName, uploadSize);

							if (byteArray != null)
							{
								final String imageType = "jpeg";
								ServiceHelper.saveMultiMedia (mServer, byteArray, imageType, entity, dataItem.getName(), null);
							}
						}
						catch (Exception ex)
						{
							Services.Exceptions.handle(ex);
						}
					}
				}
			}
		}
	}

	@Override
	public void onBackPressed()
	{
		// The controller gets the first chance to consume the back press.
		if (mController == null || !mController.handleOnBackPressed())
			super.onBackPressed();
	}

	/**
	 * A bridge to allow sharing code between IGxActivity and IDataView and keep the sub-view controller
	 * APIs for IDataView-only.
	 */
	private class DataViewShim implements IDataView
	{
		/**
		 * Lets the form act as a single data view that is always active and always has its data
		 * ready.
		 */
		private final DataViewControllerShim mControllerShim = new DataViewControllerShim();
		private final Connectivity mConnectivity;

		public DataViewShim(Connectivity connectivity)
		{
			mConnectivity = connectivity;
		}

		public ArrayList<IDataView> list()
		{
			// It's an exception, yes. But that's how it is for forms.
			ArrayList<IDataView> list = new ArrayList<IDataView>();
			list.add(this);
			return list;
		}

		@Override
		public IDataViewDefinition getDefinition()
		{
			return mSection;
		}

		@Override
		public short getMode()
		{
			return mMode;
		}

		@Override
		public LayoutDefinition getLayout()
		{
			return mLayout;
		}

		@Override
		public Entity getContextEntity()
		{
			// Copies the controls into mEntity before returning it, so callers always get the
			// on-screen values.
			controlsToData(mEntity);
			return mEntity;
		}

		@Override
		public boolean isActive()
		{
			return true;
		}

		@Override
		public void setActive(boolean value)
		{
			// Do nothing: top-level views are always active.
		}

		@Override
		public boolean isDataReady()
		{
			return true;
		}

		@Override
		public UIContext getUIContext()
		{
			// Builds a new context on each call, rooted at the form's data layout. The anchor set
			// in runAction therefore affects only that one action.
			return new UIContext(EditFormActivity.this, EditFormActivity.this.mShim,
					mData, mConnectivity);
		}


		@Override
		public void runAction(ActionDefinition action, Anchor anchor)
		{
			UIContext uiContext = getUIContext();
			uiContext.setAnchor(anchor);
			mController.runAction(uiContext, action, getContextEntity());
		}

		@Override
		public IDataViewController getController()
		{
			return mControllerShim;
		}
	}

	/**
	 * Plays the data view controller for the form. It has no data sources, uses mKey as its
	 * parameters, and sends actions to the activity controller.
	 */
	private class DataViewControllerShim implements IDataViewController
	{
		@Override
		public ActivityController getParent()
		{
			return mController;
		}

		@Override
		public DataViewModel getModel()
		{
			// FIXME: GetModel should be done at the very beginning.
			return mController.getModel().getMain();
		}

		@Override
		public Iterable<IDataSourceController> getDataSources()
		{
			return Collections.emptyList();
		}

		@Override
		public IDataSourceController getDataSource(int level)
		{
			return null;
		}

		@Override
		public IDataViewDefinition getDefinition()
		{
			return mSection;
		}

		@Override
		public List<String> getParameters()
		{
			return mKey;
		}

		@Override
		public void onFragmentStart(IDataView dataView)
		{
			// Do nothing: in forms the activity controller writes to model on start.
		}

		@Override
		public void attachDataController(IDataSourceBoundView view)
		{
			// Do nothing inside an activity.
		}

		@Override
		public void runAction(UIContext context, ActionDefinition action, Entity selected)
		{
			mController.runAction(context, action, selected);
		}

		@Override
		public boolean handleSelection(Entity selected)
		{
			// Do nothing: in forms there's no action associated with a grid.
			return false;
		}
	}

	/**
	 * Holds the edited entity, the pending media files and the capture or pick in progress across a
	 * configuration change.
	 */
	private static class EditFormState
	{
		/**
		 * The outer activity reads and writes the helper, picker and picking-id fields directly.
		 * The entity and media map go through accessors.
		 */
		private Entity savedEntity;
		private HashMap<String, Pair<String, String>> savedMediaFiles;
		private CameraHelper savedCameraHelper;
		private MediaPicker savedMediaPicker;
		private String savedPickingElementId;

		public HashMap<String, Pair<String, String>> getMediaFiles() {
			return savedMediaFiles;
		}

		public void setMediaFiles(HashMap<String, Pair<String, String>> mediaFiles) {
			savedMediaFiles = mediaFiles;
		}

		public Entity getEntity() {
			return savedEntity;
		}

		public void setEntity(Entity entity) {
			this.savedEntity = entity;
		}
	}
}
