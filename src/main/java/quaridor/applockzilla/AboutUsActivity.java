package quaridor.applockzilla;

import quaridor.applockzilla.utils.Constants;
import quaridor.applockzilla.utils.Debugger;
import quaridor.applockzilla.utils.Utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public class AboutUsActivity extends Fragment{

	TextView AppName,version,appByAvinashi,copyRight,allRight,link;
	ImageView logo;
	Button meetteambtn, supportButton;
	int keyCode = 0;
	boolean isNavigated = false;
	final int START_ACTIVITY_FOR_RESULT = 113;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_about_us, container, false);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Debugger.logD("dax3");
		super.onActivityCreated(savedInstanceState);

		TextView titleTextView = (TextView) getActivity().findViewById(R.id.titleTextView);
		Utils.setFontStyleWhitneySemiBold(getActivity(), titleTextView,
				(float) -1);

		ImageButton leftBarButton = (ImageButton) getActivity().findViewById(R.id.leftNavigationBarButton);
		leftBarButton.setVisibility(View.VISIBLE);
		leftBarButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((FragmentContainerActivity)getActivity()).toggleSlidingMenu();
			}
		});

		meetteambtn = (Button) getActivity().findViewById(R.id.ourteambutton);
		supportButton = (Button) getActivity().findViewById(R.id.supportbutton);

		AppName = (TextView) getActivity().findViewById(R.id.appnametextView);
		version = (TextView) getActivity().findViewById(R.id.versionTitleTextView);
		appByAvinashi = (TextView) getActivity().findViewById(R.id.avinashiTextView);
		copyRight = (TextView) getActivity().findViewById(R.id.copyrighttextview);
		allRight = (TextView) getActivity().findViewById(R.id.allrighttextview);
		link = (TextView) getActivity().findViewById(R.id.linktextview);

		version.setText(getString(R.string.Version)+ " " + 2.1);

		Utils.setFontStyleWhitneySemiBold(getActivity(), AppName, (float) -1);
		Utils.setFontStyleWhitneyMedium(getActivity(), version, (float) -1);
		Utils.setFontStyleWhitneyMedium(getActivity(), appByAvinashi, (float) -1);
		Utils.setFontStyleWhitneySemiBold(getActivity(), copyRight, (float) -1);
		Utils.setFontStyleWhitneySemiBold(getActivity(), allRight, (float) -1);
		Utils.setFontStyleWhitneySemiBold(getActivity(), link, (float) -1);
		Utils.setFontStyleWhitneySemiBold(getActivity(), meetteambtn, (float) -1);
		Utils.setFontStyleWhitneySemiBold(getActivity(), supportButton, (float) -1);

		logo = (ImageView) getActivity().findViewById(R.id.imageView1);

		meetteambtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentContainerActivity.isNavigated = true;
				getActivity().startActivityForResult(new Intent(getActivity(), MeetTeamActivity.class), ((START_ACTIVITY_FOR_RESULT)));
			}
		});

		supportButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentContainerActivity.isNavigated = true;
				Intent intent = new Intent(getActivity(), SupportActivity.class);
				getActivity().startActivityForResult(intent, Constants.START_ACTIVITY_FOR_RESULT);
			}
		});

		logo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isNavigated = true;
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor-site.example"));
				startActivity(browserIntent);
			}
		});

		link.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isNavigated = true;
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor-site.example"));
				startActivity(browserIntent);
			}
		});

	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		System.gc();
	}

	@Override
	public void onResume() {
		super.onResume();
		isNavigated = false;
	}

	@Override
	public void onStop() {
		Debugger.logE("aboutus onStop");
		super.onStop();		
	}

}
