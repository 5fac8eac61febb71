/*
 * Static containers shared by the whole app: lists of Mblog, MblogComment, Fan, Follow, Taotu,
 * Album, AlbumPhoto, Message, Reward, TradeRecord and TaotuComment objects, plus single User,
 * Member, HomeInfo and Taotu objects. Each field starts as a new empty instance, so reads see an
 * empty collection or blank object rather than null until code fills or replaces it.
 */
package com.allebex.xiuren;

import com.allebex.xiuren.models.Album;
import com.allebex.xiuren.models.AlbumPhoto;
import com.allebex.xiuren.models.Fan;
import com.allebex.xiuren.models.Follow;
import com.allebex.xiuren.models.HomeInfo;
import com.allebex.xiuren.models.Mblog;
import com.allebex.xiuren.models.MblogComment;
import com.allebex.xiuren.models.Member;
import com.allebex.xiuren.models.Message;
import com.allebex.xiuren.models.Reward;
import com.allebex.xiuren.models.Taotu;
import com.allebex.xiuren.models.TaotuComment;
import com.allebex.xiuren.models.TradeRecord;
import com.allebex.xiuren.models.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XiurenData {

	public static List<Mblog> mBlogs = new ArrayList<Mblog>();
	/**
	 * These are public and non-final: assigning a new object is seen by every later reader, but
	 * code already holding the old reference keeps using it.
	 */
	public static HomeInfo mHomeInfo = new HomeInfo();
	public static User mUser = new User();
	public static Member mUserDetailInfo = new Member();
	public static ArrayList<Fan> mFans = new ArrayList<Fan>();
	public static Member mMember = new Member();
	public static ArrayList<MblogComment> mBlogComments = new ArrayList<MblogComment>();
	public static List<Follow> mFollows = new ArrayList<Follow>();
	public static List<Follow> mAtFollows = new ArrayList<Follow>();
	/**
	 * Companions to mAtFollows held in separate containers; clearing or refilling mAtFollows
	 * leaves these unchanged.
	 */
	public static Map<String, List<Follow>> mAtFollowsMap = new HashMap<String, List<Follow>>();
	public static Map<String, Integer> mAtFollowsIndexer = new HashMap<String, Integer>();
	public static List<String> mAtFollowsSections = new ArrayList<String>();
	public static List<Integer> mAtFollowsPositions = new ArrayList<Integer>();
	public static Map<String, Map<String, Integer>> mAtFollowsFirstNamePosition = new HashMap<String, Map<String, Integer>>();
	public static ArrayList<Taotu> mRecommonTaotus = new ArrayList<Taotu>();
	public static ArrayList<Taotu> mTaotus = new ArrayList<Taotu>();
	public static Taotu mTaotu = new Taotu();
	public static ArrayList<Album> mAlbums = new ArrayList<Album>();
	public static ArrayList<AlbumPhoto> mAlbumPhotos = new ArrayList<AlbumPhoto>();
	public static ArrayList<Message> mSystemMessages = new ArrayList<Message>();
	public static ArrayList<Reward> mRewards = new ArrayList<Reward>();
	/**
	 * mAtMeBlogs and mAtMeComments are declared as List rather than ArrayList, so only these
	 * accept any List implementation when reassigned.
	 */
	public static List<Mblog> mAtMeBlogs = new ArrayList<Mblog>();
	public static List<MblogComment> mAtMeComments = new ArrayList<MblogComment>();
	public static ArrayList<Mblog> mFavoriteBlogs = new ArrayList<Mblog>();
	public static ArrayList<Taotu> mFavoriteTaotus = new ArrayList<Taotu>();
	public static ArrayList<TradeRecord> mTradeRecords = new ArrayList<TradeRecord>();
	public static ArrayList<TaotuComment> mTaotuComments = new ArrayList<TaotuComment>();
}
