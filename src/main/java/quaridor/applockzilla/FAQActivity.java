/*
 * Shows a list of FAQ topic titles read from a string array resource and, when a row is tapped,
 * collects that topic's question and answer strings into two parallel lists. It then starts the
 * detail activity with those lists. onCreateView only inflates the layout. onActivityCreated then
 * finds the title, list and left button through the hosting activity's views, so the host must
 * hold those ids and be a FragmentContainerActivity for the button to work. The tapped row's
 * position picks the topic in the switch of openFaqDetailActivity, so the order of the resource
 * array must match the case numbers.
 */
package quaridor.applockzilla;

import quaridor.applockzilla.adapters.FaqListAdapter;
import quaridor.applockzilla.utils.Constants;
import quaridor.applockzilla.utils.Utils;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

public class FAQActivity extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The view is inflated without attaching it to the container (false), because the fragment
		// framework adds it itself. No views are looked up here, since the code finds them later
		// through getActivity().
		View v = inflater.inflate(R.layout.activity_help_main, container, false);

		return v;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The lookup goes through the activity rather than the fragment's own view, so it finds
		// whichever view with this id is in the activity's hierarchy once the fragment is
		// attached.
		TextView titleTextView = (TextView) getActivity().findViewById(R.id.titleTextView);
		titleTextView.setText(getString(R.string.faq));

		Utils.setFontStyleWhitneySemiBold(getActivity(), titleTextView, -1);

		ListView faqListView = (ListView) getActivity().findViewById(R.id.faqList);

		// The resource array is copied into an ArrayList marked final so the click listener below
		// can read it; list.get(position) becomes the title of the detail screen.
		final ArrayList<String> list= new ArrayList<String>(
				Arrays.asList(getResources().getStringArray(R.array.faq_list)));

		final FaqListAdapter adapter = new FaqListAdapter(getActivity(), list);
		faqListView.setAdapter(adapter);
		ImageButton leftBarButton = (ImageButton) getActivity().findViewById(R.id.leftNavigationBarButton);
		leftBarButton.setVisibility(View.VISIBLE);
		// The cast throws ClassCastException if this fragment is hosted by any other activity
		// class.
		leftBarButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					((FragmentContainerActivity)getActivity()).toggleSlidingMenu();
			}
		});
		faqListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {

				// The same position indexes both the adapter rows and the topic switch. For
				// example, tapping the fourth row gives position 3, the title list.get(3), and the
				// two strings added under case 3.
				openFaqDetailActivity(position, list.get(position));
			}
		});


	}
	/**
	 * 
	 * Method to open FaqDetailActivity
	 */
	private void openFaqDetailActivity(int position,String title) {

		// These are parallel lists: entry i of Answerlist answers entry i of Questionlist. Each
		// case adds the same number of questions and answers in the same order, because the detail
		// adapter reads the answer at the question's index.
		final ArrayList<String> Questionlist = new ArrayList<String>();
		final ArrayList<String> Answerlist = new ArrayList<String>();

		// Cases 0 to 9 cover ten topics; any other position falls to default and opens the detail
		// screen with both lists empty.
		switch (position) {
		case 0:

			Questionlist.add(getActivity().getResources().getString(R.string.how_to_lock_que));
			Questionlist.add(getActivity().getResources().getString(R.string.how_to_fakedialog_que));

			Answerlist.add(getActivity().getResources().getString(R.string.how_to_lock_ans));
			Answerlist.add(getActivity().getResources().getString(R.string.how_to_fakedialog_ans));

			break;
		case 1:

			Questionlist.add(getActivity().getResources().getString(R.string.what_is_group_que));
			Questionlist.add(getActivity().getResources().getString(R.string.how_to_create_group_que));

			Answerlist.add(getActivity().getResources().getString(R.string.what_is_group_ans));
			Answerlist.add(getActivity().getResources().getString(R.string.how_to_create_group_ans));

			break;
		case 2:

			Questionlist.add(getActivity().getResources().getString(R.string.what_is_individual_password_que));
			Questionlist.add(getActivity().getResources().getString(R.string.how_to_individual_password_que));

			Answerlist.add(getActivity().getResources().getString(R.string.what_is_individual_password_ans));
			Answerlist.add(getActivity().getResources().getString(R.string.how_to_individual_password_ans));

			break;
		case 3:

			Questionlist.add(getActivity().getResources().getString(R.string.what_is_profile_que));
			Questionlist.add(getActivity().getResources().getString(R.string.how_to_create_profile_que));

			Answerlist.add(getActivity().getResources().getString(R.string.what_is_profile_ans));
			Answerlist.add(getActivity().getResources().getString(R.string.how_to_create_profile_ans));

			break;
		case 4:

			Questionlist.add(getActivity().getResources().getString(R.string.what_is_wirelesslock_que));

			Answerlist.add(getActivity().getResources().getString(R.string.what_is_wirelesslock_ans));

			break;
		case 5:

			Questionlist.add(getActivity().getResources().getString(R.string.what_is_remote_que));
			Questionlist.add(getActivity().getResources().getString(R.string.how_to_remote_que));

			Answerlist.add(getActivity().getResources().getString(R.string.what_is_remote_ans));
			Answerlist.add(getActivity().getResources().getString(R.string.how_to_remote_ans));

			break;
		case 6:

			Questionlist.add(getActivity().getResources().getString(R.string.what_is_thirdeye_que));

			Answerlist.add(getActivity().getResources().getString(R.string.what_is_thirdeye_ans));

			break;
		case 7:

			Questionlist.add(getActivity().getResources().getString(R.string.what_is_mediavault_que));
			Questionlist.add(getActivity().getResources().getString(R.string.how_to_unlock_mediavault_que));

			Answerlist.add(getActivity().getResources().getString(R.string.what_is_mediavault_ans));
			Answerlist.add(getActivity().getResources().getString(R.string.how_to_unlock_mediavault_ans));

			break;
		case 8:

			Questionlist.add(getActivity().getResources().getString(R.string.how_to_reset_password_que));
			Questionlist.add(getActivity().getResources().getString(R.string.what_is_hide_app_icon_que));
			Questionlist.add(getActivity().getResources().getString(R.string.what_is_advance_protection_que));

			Answerlist.add(getActivity().getResources().getString(R.string.how_to_reset_password_ans));
			Answerlist.add(getActivity().getResources().getString(R.string.what_is_hide_app_icon_ans));
			Answerlist.add(getActivity().getResources().getString(R.string.what_is_advance_protection_ans));

			break;
		case 9:

			Questionlist.add(getActivity().getResources().getString(R.string.what_is_timepin_que));
			Questionlist.add(getActivity().getResources().getString(R.string.what_is_normal_rev_que));
			Questionlist.add(getActivity().getResources().getString(R.string.what_is_custom_que));
			Questionlist.add(getActivity().getResources().getString(R.string.what_is_taplock_que));
			Questionlist.add(getActivity().getResources().getString(R.string.how_taplock_works_que));
			Questionlist.add(getActivity().getResources().getString(R.string.what_is_rhythmlock_que));
			Questionlist.add(getActivity().getResources().getString(R.string.how_rhythmlock_works_que));
			Questionlist.add(getActivity().getResources().getString(R.string.what_is_calclock_que));
			Questionlist.add(getActivity().getResources().getString(R.string.how_calclock_works_que));


			Answerlist.add(getActivity().getResources().getString(R.string.what_is_timepin_ans));
			Answerlist.add(getActivity().getResources().getString(R.string.what_is_normal_rev_ans));
			Answerlist.add(getActivity().getResources().getString(R.string.what_is_custom_ans));
			Answerlist.add(getActivity().getResources().getString(R.string.what_is_taplock_ans));
			Answerlist.add(getActivity().getResources().getString(R.string.how_taplock_works_ans));
			Answerlist.add(getActivity().getResources().getString(R.string.what_is_rhythmlock_ans));
			Answerlist.add(getActivity().getResources().getString(R.string.how_rhythmlock_works_ans));
			Answerlist.add(getActivity().getResources().getString(R.string.what_is_calc_ans));
			Answerlist.add(getActivity().getResources().getString(R.string.how_calclock_works_ans));

			break;

		default:
			break;
		}

		// This static flag on the hosting activity class is set before the detail screen starts,
		// so it is already true by the time the host is paused or stopped.
		FragmentContainerActivity.isNavigated = true;

		/* Go To FAQquestionActivity(FaqDetail) Activity */

		Intent intent = new Intent(getActivity(), FAQquestionActivity.class);
		// ArrayList is Serializable, so these go in as Serializable extras; the detail activity
		// reads them back with getSerializable under the same keys.
		intent.putExtra("QuestionObjects", Questionlist);
		intent.putExtra("AnswerObjects", Answerlist);
		intent.putExtra("FAQScreenName", title);
		// Started from the activity rather than the fragment, so the result with request code
		// Constants.START_ACTIVITY_FOR_RESULT is delivered to the activity's onActivityResult, not
		// to this fragment.
		getActivity().startActivityForResult(intent, Constants.START_ACTIVITY_FOR_RESULT);
	}


}
