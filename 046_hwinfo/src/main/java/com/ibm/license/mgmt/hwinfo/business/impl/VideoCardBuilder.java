package com.ibm.license.mgmt.hwinfo.business.impl;

import com.ibm.license.mgmt.hwinfo.dto.AgentStateProperties;
import com.ibm.license.mgmt.hwinfo.dto.HeavyComputerProperties;
import com.ibm.license.mgmt.hwinfo.dto.HeavyInstVideoCardProperties;
import com.ibm.license.mgmt.hwinfo.dto.VideoCardProperties;
import com.ibm.license.mgmt.hwinfo.sdo.DocumentRoot;
import com.ibm.license.mgmt.hwinfo.sdo.VideoType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 *	package protected class handling XML parse and creation
 *  of VideoCard related ComputerProperties DTOs
 *	This is used by the ComputerToBeanBuilder to keep
 * 	the code clean, maintainable and so that each "section"
 *  (memory, video, bus info, etc) can be handled separatly
 *  but still be put together to build the ComputerProperties
 */

class VideoCardBuilder extends Builder {
	
	///////////////
	// Variables //
	///////////////
	
	private AgentStateProperties agentState = null;  // computer
	private DocumentRoot root = null;  // XML tree

	//////////////////////////
	// Constructor(s)
	//////////////////////////
	
	VideoCardBuilder(AgentStateProperties agentState, DocumentRoot root) {
		this.agentState = agentState;
		this.root = root;
	}

	/////////////
	// Methods //
	/////////////
	
	HeavyComputerProperties build(HeavyComputerProperties computer) {
		// Go get all the xml versions
		List xmlVideos = root.getHardware().getVideo();

		// Go build all the dtos
		List videos = new ArrayList();

		// The list is set before the null check so the computer always holds a list, empty when
		// the XML has no video entries.
		computer.setVideos(videos);
		
		if (xmlVideos == null) {
			return computer;
		}
		
		// Build dtos
		for (Iterator itr = xmlVideos.iterator(); itr.hasNext();) {
			VideoType videoType = (VideoType) itr.next();
						
			VideoCardProperties video = new VideoCardProperties();
			HeavyInstVideoCardProperties instVideoCard = new HeavyInstVideoCardProperties();
			
		    // The instance takes the agent's id, not computer.getId().
		    instVideoCard.setComputerId( agentState.getId() );
		    instVideoCard.setVideoCardId(videoType.getID().getValue());
		    // ID and Index are dereferenced without checks, so every entry must carry both or a
		    // NullPointerException ends the build.
		    instVideoCard.setIndex( videoType.getIndex().getValue().intValue() );
                   
		    // Colors and resolution go on the per-computer instance, while BIOS, chip, DAC and
		    // memory data go on the card row.
		    if ( videoType.getColors() != null ) {
			    instVideoCard.setVideoColors( new Integer( videoType.getColors().intValue() ) );
		    }
		    
		    if ( videoType.getHorizontal() != null ) {
	    	    instVideoCard.setVideoHorizontalRes( new Integer( videoType.getHorizontal().intValue() ) );
		    }
		    if ( videoType.getVertical() != null ) {
		        instVideoCard.setVideoVerticalRes( new Integer( videoType.getVertical().intValue() ) );
		    }
		    
		    video.setId( videoType.getID().getValue() );
		    video.setBiosRelDate( videoType.getBiosReleaseDate() );
		    video.setCardBios( videoType.getBiosVersion() );
		    video.setChipType( videoType.getChipType() );
		    video.setDacType( videoType.getDACType() );
		    // The card model comes from the adapter name.
		    video.setModel( videoType.getAdapterName() );
		    
		    // intValue keeps only the low 32 bits, so a memory value beyond Integer range wraps.
		    if ( videoType.getMemory() != null ) {
		           video.setVideoMemory( new Integer( videoType.getMemory().intValue() ) );
		    }	
		    
		    instVideoCard.setVideoCard( video );  
			videos.add(instVideoCard);
		}

		return computer;
	}
   
}
