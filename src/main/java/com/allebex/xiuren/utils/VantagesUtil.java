/*
 * Maps a user type code, an honor string and a rank to a badge drawable id. The codes "U", "V",
 * "M" and "G" each select their own table; "V" also picks a badge family by which key its honor
 * contains. A rank or type that matches no table leaves the result 0.
 */
package com.allebex.xiuren.utils;

import com.allebex.xiuren.R;

/**
 * 
 * 功能阐述:计算特权
 *
 */
public class VantagesUtil {
	
	/**
	 * 计算等级对应的图片
	 * 
	 * @param user_type
	 *            用户类型
	 * @param honor
	 *            当前荣誉
	 * @param rank
	 *            等级
	 * @return 对应的图片资源id，没有匹配时为0
	 */
	public static int levelToResource(String user_type, String honor,int rank){
		// Stays 0 when nothing assigns it, e.g. type "X", type "M" with rank 7, or a "V" honor
		// containing none of the three keys.
		int resource =0;
		// Unlike the other types, every rank outside 1 to 3 falls to the default case, e.g. rank 0
		// or 12 gives mark_vip.
		if("U".equals(user_type)){
			switch (rank) {
			case 1:
				resource =R.drawable.mark_consumer1;
				break;
			case 2:
				resource =R.drawable.mark_consumer2;
				break;
			case 3:
				resource =R.drawable.mark_consumer3;
				break;
			default:
				resource =R.drawable.mark_vip;
				break;
			}
		}
		if("V".equals(user_type)){
			// Keys are tested in order, so an honor containing both "vip" and another key gets the
			// vip badges. honor is only read for type "V", where it must be non-null.
			if(honor.contains("vip")){
				// Ranks fall into three bands, 1–4, 5–7 and 8–10; rank 6 gives mark_vip_pur, and
				// ranks outside 1–10 leave 0.
				switch (rank) {
				case 1:
				case 2:
				case 3:
				case 4:
					resource=R.drawable.mark_vip_blue;
					break;
				case 5:
				case 6:
				case 7:
					resource=R.drawable.mark_vip_pur;
					break;
				case 8:
				case 9:
				case 10:
					resource=R.drawable.mark_vip_yel;
					break;
				default:
					break;
				}
			}else if(honor.contains("砖石")){
				switch (rank) {
				case 1:
				case 2:
				case 3:
				case 4:
					resource=R.drawable.mark_zhuan_blue;
					break;
				case 5:
				case 6:
				case 7:
					resource=R.drawable.mark_zhuan_pur;
					break;
				case 8:
				case 9:
				case 10:
					resource=R.drawable.mark_zhuan_yel;
					break;
				default:
					break;

				}
			}else if(honor.contains("皇冠")){
				switch (rank) {
				case 1:
				case 2:
				case 3:
				case 4:
					resource=R.drawable.mark_guan_blue;
					break;
				case 5:
				case 6:
				case 7:
					resource=R.drawable.mark_guan_pur;
					break;
				case 8:
				case 9:
				case 10:
					resource=R.drawable.mark_guan_yel;
					break;
				default:
					break;

				}
			}
		}
		// The type checks are separate ifs, but one string can equal only one code, so at most one
		// table applies.
		if("M".equals(user_type)){
			switch (rank) {
			// Model and camera ranks run from 0 to 5, unlike the 1-based "U" and "V" tables.
			case 0:
				resource=R.drawable.mark_model_teyao;
				break;
			case 1:
				resource=R.drawable.mark_model_xinxiu;
				break;
			case 2:
				resource=R.drawable.mark_model_jinpai;
			break;
			case 3:
				resource=R.drawable.mark_model_baijin;
					break;
			case 4:
				resource=R.drawable.mark_model_mingmo;
				break;
			case 5:
				resource=R.drawable.mark_model_chaomo;
				break;
			default:
				break;
			}
		}
		if("G".equals(user_type)){
			switch (rank) {
			case 0:
				resource=R.drawable.mark_camera_teyao;
				break;
			case 1:
				resource=R.drawable.mark_camera_xinxiu;
				break;
			case 2:
				resource=R.drawable.mark_camera_jinpai;
				break;
			case 3:
				resource=R.drawable.mark_camera_baijin;
				break;
			case 4:
				resource=R.drawable.mark_camera_shouxi;
				break;
			case 5:
				resource=R.drawable.mark_camera_da;
				break;
			default:
				break;
				}
		}
		return resource;
	}
}
